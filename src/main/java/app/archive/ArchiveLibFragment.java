/*
 * Shows a pager of archive lists: a recommended page, an "all" page, then one list for each
 * category in the cached category config. Each page's tab title is added at the same time as the
 * page. The search bar above the pager does not search in place. It opens the separate search
 * screen, either blank or with the typed keyword and the search type picked in the pop-up. The
 * recommended page's scroll state goes to an optional tab listener, and scrollToTop resets the
 * current list and reports false.
 */
package app.archive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import e.a.b.analytics.AnalyticsEvents;
import app.archive.ui.ArchiveItemPresenter;
import app.callback.MessageListener;
import app.callback.ResultListener;
import app.model.archive.ArchiveCategory;
import app.trial.AppConfigCache;
import app.util.keyboard.KeyboardUtil;
import app.view.archive.ArchiveItemView;
import app.web.BasePagerFragment;
import app.web.PageFragment;

import com.ralrivia.base.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.miga.R;
import com.ralrivia.tool.widget.pop.ArchiveSearchTypePopLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 云存档-列表
 */
public class ArchiveLibFragment extends BasePagerFragment<ArchiveItemPresenter> implements ArchiveItemView {

    private BasicHorizontalScrollView tabScroll;

    private String keyword;
    /**
     * "archiveName" means search by name; any other value makes the label show author search. The
     * pop-up changes it, and onLoadData sets it back to "archiveName".
     */
    private String searchType = "archiveName";

    private ArchiveSearchTypePopLayout searchTypePop;

    private EditText keywordInput;
    private TextView searchTypeText;

    /**
     * Optional receiver of a boolean scroll state; while it is null, notifyListener does nothing.
     */
    private ResultListener tabListener;

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        tabScroll = view.findViewById(R.id.fragment_archive_lib_tab_scroll);
        searchTypePop = view.findViewById(R.id.fragment_search_type_layout_pop);
        searchTypeText = view.findViewById(R.id.fragment_archive_lib_search_type);
        keywordInput = view.findViewById(R.id.fragment_archive_lib_search_keyword);
        // Passes the box text and the current searchType to the search screen as they are; an
        // empty keyword is not checked here.
        view.findViewById(R.id.fragment_archive_lib_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = keywordInput.getText().toString();
                ArchiveSearchFragment.openSearchPageWithQuery(activity, keyword, searchType);
            }
        });
        // Tapping the label only opens the pop-up. The chosen type comes back through the listener
        // below as a message string.
        searchTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTypePop.setVisibility(View.VISIBLE);
            }
        });
        searchTypePop.setOnSearchTypePopListener(new MessageListener() {

            @Override
            public void onMessage(String message) {
                setSearchType(message);
            }

        });
        // This second entry opens the search screen with no keyword or type, after logging an
        // analytics event.
        view.findViewById(R.id.fragment_archive_lib_search_keyword_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.reportEventWithLabel("yuncundang", "search", "\u641c\u7d22");
                ArchiveSearchFragment.openSearchPage(activity);
            }
        });

        // Tabs are built once the view exists. A null or empty config leaves just the two fixed
        // tabs.
        setupTabs(AppConfigCache.getInstance().getCategoryConfig());
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Every data load puts the type back to name search, so a type picked earlier in the
        // pop-up does not last across loads.
        setSearchType("archiveName");
    }

    private void addRecommendFragment(){
        ArchiveListFragment archiveListFragment = new ArchiveListFragment();
        Bundle recommendBundle = new Bundle();
        recommendBundle.putBoolean("has_title", false);
        // Only the recommended page gets a status argument (-2); category pages carry a
        // category_id instead.
        recommendBundle.putInt("status", -2);
        archiveListFragment.setArguments(recommendBundle);
        // Each scroll result from the recommended list logs an event and is then passed to
        // tabListener unchanged.
        archiveListFragment.setScrollListener(new ResultListener(){

            @Override
            public void onResult(boolean value) {
                AnalyticsEvents.reportEventWithLabel("yuncundang", "tuijian", "\u63a8\u8350");
                notifyListener(value);
            }
            
        });
        addPage(archiveListFragment);
    }
    private void addAllFragment(){
        ArchiveAllFragment archiveAllFragment = new ArchiveAllFragment();
        Bundle allBundle = new Bundle();
        allBundle.putBoolean("has_title", false);
        archiveAllFragment.setArguments(allBundle);
        addPage(archiveAllFragment);
    }

    /**
     * Pages and titles are added in the same order, so title i labels page i: 0 recommend, 1 all,
     * then one per category. resetPages runs before any addPage.
     */
    public void setupTabs(List<ArchiveCategory> categoryConfig){
        List<String> tabTitles = new ArrayList<String>();
        resetPages();

        //推荐
        addRecommendFragment();
        tabTitles.add(getString(R.string.text_official_recommend));

        //全部
        addAllFragment();
        tabTitles.add(getString(R.string.text_all));
        
        // 如果分类配置列表有效
        if(categoryConfig != null && !categoryConfig.isEmpty()){
            for(ArchiveCategory c : categoryConfig){
                ArchiveListFragment archiveListFragment = new ArchiveListFragment();
                Bundle categoryBundle = new Bundle();
                // categoryId is stored as a string argument, for example 7 becomes "7".
                categoryBundle.putString("category_id", String.valueOf(c.categoryId));
                categoryBundle.putBoolean("has_title", false);
                archiveListFragment.setArguments(categoryBundle);
                addPage(archiveListFragment);
                tabTitles.add(c.categoryName);
            }
        }
        tabHelper.setStringArray(tabTitles.toArray(new String[0]));
        pagerAdapter.notifyDataSetChanged();
        // The offscreen limit is the tab count, so every page stays loaded; three categories give
        // five tabs and a limit of 5.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        // After a rebuild the pager and the tab strip both go back to the recommended tab.
        setCurrentItem(0);
        selectTabItem(0);
    }

    public boolean isMultiTab() {
        return false;
    }

    /**
     * Left empty because pages are added in setupTabs, where they can follow the category config.
     */
    @Override
    public void addPages() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_lib;
    }

    @Override
    public String getFragmentName() {
        return "ArchiveLibFragment";
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Any exception thrown here is swallowed.
        try {
            // After a 150 ms delay, scrolls the tab strip horizontally to the selected tab's
            // offset from tabHelper.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabScroll.smoothScrollTo(tabHelper.getTabOffset(position), 0);
                }
            }, 150L);
            // tabListener gets the scroll state of page 0 (recommend) only; every other page
            // reports false.
            if (position == 0) {
                // The cast depends on setupTabs always putting an ArchiveListFragment at index 0.
                notifyListener(((ArchiveListFragment) getPages().get(0)).isScrolledFar());
            } else {
                notifyListener(false);
            }
        } catch (Exception ex){}
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setSearchType(String type) {
        searchType = type;
        // Any type other than "archiveName" shows the author label.
        searchTypeText.setText(TextUtils.equals("archiveName", searchType) ?
                R.string.text_search_type_name : R.string.text_search_type_author);
    }

    private void search(String keyword){
        // Hides the keyboard and logs the search before running it; an extra event is logged for
        // name search.
        KeyboardUtil.hideKeyboard(keywordInput);
        AnalyticsEvents.reportEvent("search_archive", "\u641c\u7d22\u6309\u94ae\u70b9\u51fb\u6b21\u6570");
        if(TextUtils.equals(searchType, "archiveName")){
            AnalyticsEvents.reportEvent("search", "\u6a21\u7ec4\u540d\u79f0\u641c\u7d22\u6b21\u6570");
        }
        this.keyword = keyword;
        ((ArchiveListFragment)getPages().get(viewPager.getCurrentItem())).updateQuery(this.keyword, searchType);
    }

    public void setTabListener(ResultListener tabListener) {
        this.tabListener = tabListener;
    }

    public void scrollToTop() {
        // Only ArchiveListFragment pages are reset; any other page type is left as it is.
        PageFragment page = getPages().get(viewPager.getCurrentItem());
        if (page instanceof ArchiveListFragment) {
            ((ArchiveListFragment) page).recyclerView.scrollToPosition(0);
            ((ArchiveListFragment) page).scrollOffset = 0;
            notifyListener(false);
        }
    }

    private void notifyListener(boolean value) {
        if(tabListener != null) {
            tabListener.onResult(value);
        }
    }

    @Override
    public void onDataChanged() {
        List<PageFragment> pages = getPages();
        // Only page 0 is told about data changes, and only when it is an ArchiveListFragment.
        if(pages != null && !pages.isEmpty() && pages.size() > 0 && pages.get(0) instanceof ArchiveListFragment){
            ((ArchiveListFragment)pages.get(0)).onDataChanged();
        }
    }
}
