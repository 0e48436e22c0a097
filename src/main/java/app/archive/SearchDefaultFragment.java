/*
 * Shows the default state of a search screen: a grid of hot words from the cached app config and a
 * grid of past searches from SearchHistoryManager. Tapping an entry in either grid passes its text
 * to the SearchCallback, if one is set. nameSearch chooses which cached word list fills the hot
 * grid, and changing it after the view exists reloads that grid. The history section is hidden
 * whenever the stored history is empty, and it is rebuilt after each add or clear.
 */
package app.archive;

import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.miga.R;
import com.ralrivia.tool.widget.tags.StringTagsGridView;

import app.archive.ui.SearchDefaultPresenter;
import app.model.archive.SearchWord;
import e.a.b.search.SearchHistoryManager;
import app.trial.AppConfigCache;
import app.web.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchDefaultFragment extends BaseFragment<SearchDefaultPresenter> {

    public StringTagsGridView hotTagsGrid;
    public StringTagsGridView historyTagsGrid;
    public View historyContainer;
    public SearchCallback listener;
    /**
     * Read in onViewCreated, so a value stored earlier through setNameSearch is applied when the
     * view is built.
     */
    public boolean nameSearch;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_default;
    }

    @Override
    public String getFragmentName() {
        return "SearchDefaultFragment";
    }

    private void loadHotTags(boolean nameSearch) {
        // When nameSearch is true, the desc word list replaces the author word list.
        ArrayList<SearchWord> words = AppConfigCache.getInstance().getAuthorWordsCached();
        if(nameSearch){
            words = AppConfigCache.getInstance().getDescWordsCached();
        }
        // Each tag shows SearchWord.text, and that same text is what the listener receives on a
        // tap.
        hotTagsGrid.setItems(words, R.layout.layout_search_hot, new StringTagsGridView.TagItemCallback<SearchWord>() {
            @Override
            public String getLabel(SearchWord label) {
                return label.text;
            }

            @Override
            public void onItemClick(SearchWord label) {
                // With no listener set, taps on a tag do nothing and do not fail.
                if (listener != null) {
                    listener.onKeywordSelected(label.text);
                }
            }
        });
    }

    private void loadHistoryTags() {
        List<String> historyList = SearchHistoryManager.getInstance().getHistory();
        historyTagsGrid.setItems(historyList, R.layout.layout_search_history, new StringTagsGridView.TagItemCallback<String>() {
            @Override
            public void onItemClick(String str) {
                if (listener != null) {
                    listener.onKeywordSelected(str);
                }
            }

            @Override
            public String getLabel(String str) {
                return str;
            }
        });

        // Example: after clearHistory the list is empty, so the whole history container becomes
        // GONE instead of showing an empty grid.
        historyContainer.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        hotTagsGrid = root.findViewById(R.id.fragment_search_word_hot_tags);
        historyTagsGrid = root.findViewById(R.id.fragment_search_word_history_tags);
        historyContainer = root.findViewById(R.id.fragment_search_history);
        loadHotTags(nameSearch);
        loadHistoryTags();

        // The reload right after clearing makes the grid and the container's visibility show the
        // empty history at once.
        root.findViewById(R.id.fragment_search_word_history_clear).setOnClickListener(v -> {
            SearchHistoryManager.getInstance().clearHistory();
            loadHistoryTags();
        });
    }

    /**
     * This refreshes the grid at once, so it needs onViewCreated to have run; unlike
     * setNameSearch, there is no null check.
     */
    public void addHistory(String keyword){
        SearchHistoryManager.getInstance().addHistory(keyword);
        loadHistoryTags();
    }

    public void setNameSearch(boolean nameSearch){
        this.nameSearch = nameSearch;
        // Before onViewCreated the grid is null, so the flag is only stored, and onViewCreated
        // later loads the matching word list.
        if(hotTagsGrid == null){
            return;
        }
        loadHotTags(nameSearch);
    }

    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }

    public interface SearchCallback{
        void onKeywordSelected(String keyword);
    }
}
