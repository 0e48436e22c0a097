/*
 * Archive search screen, opened through the two static helpers with a title and an optional
 * keyword and search type. One frame holds two child fragments: defaultFragment, shown first, and
 * a result list created on the first search and then reused through updateQuery. The presenter
 * stores the current keyword and type. applySearchType, executeSearch and showSearchResult read
 * and write them. Clearing the box or pressing back brings defaultFragment back in place of the
 * results.
 */
package app.archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import e.a.b.analytics.AnalyticsEvents;
import app.archive.ui.ArchiveSearchPresenter;
import app.callback.MessageListener;
import app.launcher.ActivityLauncher;
import app.trial.AppConfigCache;
import app.core.base.util.ToastUtil;
import app.util.keyboard.KeyboardUtil;
import app.web.BaseFragment;

import com.ralrivia.miga.R;
import com.ralrivia.tool.activity.HideIMActivity;
import com.ralrivia.tool.widget.pop.ArchiveSearchTypePopLayout;

/**
 * 查詢
 */
public class ArchiveSearchFragment extends BaseFragment<ArchiveSearchPresenter> {

    /**
     * Pop-up that reports the chosen search type as a message string.
     */
    private ArchiveSearchTypePopLayout searchTypePop;
    private EditText keywordEdit;
    private TextView searchTypeLabel;

    private SearchDefaultFragment defaultFragment;
    /**
     * Stays null until the first search; after that the same instance is shown, hidden and
     * updated.
     */
    private ArchiveListFragment searchFragment;

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);

        searchTypePop = view.findViewById(R.id.fragment_search_type_layout_pop);
        searchTypeLabel = view.findViewById(R.id.fragment_archive_search_type);
        keywordEdit = view.findViewById(R.id.fragment_archive_search_keyword);
        // The search button and the keyboard's search key both go through executeSearch with the
        // box text.
        view.findViewById(R.id.fragment_archive_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = keywordEdit.getText().toString();
                executeSearch(keyword);
            }
        });
        searchTypeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTypePop.setVisibility(View.VISIBLE);
            }
        });
        searchTypePop.setOnSearchTypePopListener(new MessageListener() {

            @Override
            public void onMessage(String message) {
                applySearchType(message);
            }

        });

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box shows defaultFragment (hot words, history) and hides searchFragment
                // (the results).
                if(s.length() == 0) {
                    showFragment(defaultFragment);
                    hideFragment(searchFragment);
                }
            }
            
        });

        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed; other actions return false so the default
                // editor handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = keywordEdit.getText().toString();
                    executeSearch(keyword);
                    return true;
                }
                return false;
            }
            
        });
        
        defaultFragment = new SearchDefaultFragment();
        Bundle bdPage = new Bundle();
        bdPage.putBoolean("has_title", false);
        defaultFragment.setArguments(bdPage);
        // A keyword reported by defaultFragment runs a full search, the same as a typed one.
        defaultFragment.setListener(message -> {
            executeSearch(message);
        });
        // Added first, so it is what the frame shows before any search.
        addFragment(R.id.layout_frame, defaultFragment);

        // Must stay after defaultFragment is created. It puts the type's default word in the box.
        applySearchType(presenter.getSearchType());
        // A keyword from the delegate replaces the default word; a null or empty one keeps it.
        keywordEdit.setText(TextUtils.isEmpty(presenter.getKeyword()) ? keywordEdit.getText() : presenter.getKeyword());
        // Puts the cursor after whatever text ended up in the box.
        moveCursorToEnd();

        AnalyticsEvents.reportEventWithLabel("search_archive", "search_archive", "\u641c\u7d22");
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    /**
     * Stores the type in the presenter, updates the label and defaultFragment, then overwrites the
     * box with the configured default word for that type. Switching type therefore replaces any
     * text already typed.
     */
    private void applySearchType(String type) {
        presenter.setSearchType(type);
        boolean isNameSearch = TextUtils.equals("archiveName", type);
        searchTypeLabel.setText(isNameSearch ?
                R.string.text_search_type_name : R.string.text_search_type_author);
        defaultFragment.setNameSearch(isNameSearch);
        // Starts with the author default word and switches to the description default word only
        // for name search.
        String desc = AppConfigCache.getInstance().getDefaultAuthorWord();
        if (isNameSearch) {
            desc = AppConfigCache.getInstance().getDefaultDescWord();
        }
        keywordEdit.setText(desc);
        moveCursorToEnd();
    }

    /**
     * Hides the keyboard and logs the tap before the empty check, so an empty search still counts
     * but only shows a hint toast. A non-empty keyword is written into the box, which matters when
     * it comes from defaultFragment. It is logged by type, stored in the presenter, shown as
     * results and added to history.
     */
    private void executeSearch(String keyword){
        KeyboardUtil.hideKeyboard(keywordEdit);
        AnalyticsEvents.reportEvent("search_archive", "\u641c\u7d22\u6309\u94ae\u70b9\u51fb\u6b21\u6570");
        if(TextUtils.isEmpty(keyword)) {
            ToastUtil.getInstance().show(R.string.text_search_hint);
            return;
        }
        // The text is non-empty here, so the watcher's empty-box branch does not hide the results.
        keywordEdit.setText(keyword);
        moveCursorToEnd();
        String currType = presenter.getSearchType();
        if(TextUtils.equals(currType, "archiveName")){
            AnalyticsEvents.reportEvent("cundang", keyword);
        }
        // Must come before showSearchResult, because a first-time searchFragment reads its
        // arguments from presenter.getKeyword().
        presenter.setKeyword(keyword);
        if(!TextUtils.equals(currType, "archiveName")){
            AnalyticsEvents.reportEvent("zuozhe", keyword);
        }
        //show the search result
        showSearchResult(keyword, currType);
        // History is added only after the results are shown, and only for non-empty keywords.
        defaultFragment.addHistory(keyword);
    }

    /**
     * Sets the selection to the text length; for "abc" the cursor goes to index 3. Any exception
     * is rethrown unchecked.
     */
    private void moveCursorToEnd(){
        try{
            keywordEdit.setSelection(keywordEdit.getText().toString().length());//将光标移至文字末尾
        } catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * On the first call the new list takes its keyword and type from the presenter; later calls
     * pass the parameters to updateQuery. In both cases defaultFragment is hidden and the results
     * are shown if they were hidden.
     */
    private void showSearchResult(String keyword, String searchType){
        //实例化搜索结果控件
        if(searchFragment == null) {
            searchFragment = new ArchiveListFragment();
            Bundle bdData = new Bundle();
            bdData.putBoolean("has_title", false);
            bdData.putString("keyword", presenter.getKeyword());
            bdData.putString("search_type", presenter.getSearchType());
            searchFragment.setArguments(bdData);
            searchFragment.initArguments();
            
            addFragment(R.id.layout_frame, searchFragment);
        } else {
            searchFragment.updateQuery(keyword, searchType);
        }
        //show the search result
        hideFragment(defaultFragment);
        if(searchFragment.isHidden()) {
            showFragment(searchFragment);
        }
    }

    /**
     * Launches HideIMActivity hosting this fragment with a title bar and f_translucent set to 0,
     * with no keyword.
     */
    public static void openSearchPage(Context context){
        Intent intent = new Intent();
        intent.setClass(context, HideIMActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startFragment(context, ArchiveSearchFragment.class, intent);
    }

    /**
     * Same launch as openSearchPage, plus keyword and search_type extras; either may be null or
     * empty.
     */
    public static void openSearchPageWithQuery(Context context, String keyword, String searchType) {
        Intent intent = new Intent();
        intent.setClass(context, HideIMActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        intent.putExtra("keyword", keyword); // 查詢關鍵字
        intent.putExtra("search_type", searchType); // 查詢類型
        ActivityLauncher.startFragment(context, ArchiveSearchFragment.class, intent);
    }

    @Override
    public boolean onBackPressed() {
        // While results are visible, back returns to defaultFragment and consumes the press;
        // otherwise the base class handles it.
        if(searchFragment != null && !searchFragment.isHidden()) {
            showFragment(defaultFragment);
            hideFragment(searchFragment);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_search;
    }

    @Override
    public String getFragmentName() {
        return "ArchiveSearchFragment";
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.text_archive_search_title);
    }

    @Override
    public int getTitleIconRes() {
        return R.drawable.icon_title_search;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public int getTitleLayoutRes() {
        return R.layout.actionbar_title_image_layout;
    }

}
