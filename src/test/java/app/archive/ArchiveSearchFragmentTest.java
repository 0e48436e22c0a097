/*
 * Tests the archive search page in both ways it opens: from the cloud page's keyword box with a
 * chosen type, and from the search icon with the type's default word. Each test starts
 * MainActivity, waits for the author search words to be cached, then turns the started
 * HideIMActivity intent into the search fragment. The page holds a SearchDefaultFragment with hot
 * words and history, and after the first search also an ArchiveListFragment of results. The tests
 * follow which of the two is hidden as search, back and clearing move between them, and check the
 * history kept by SearchHistoryManager.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrivia.miga.R;
import com.ralrivia.tool.activity.HideIMActivity;
import com.ralrivia.tool.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.trial.AppConfigCache;
import e.a.b.search.SearchHistoryManager;
import main.home.MainPagerFragment;
import testutil.AppTest;
import testutil.Pages;

/**
 * The search page from the cloud page's box (with its keyword and type) and from the search
 * icon: type pop, hot words of the type, history, results from the server, back and clearing.
 */
public class ArchiveSearchFragmentTest extends AppTest {

    /**
     * Set by startCloudPage; openStartedSearchPage reads the next started intent from it, so the
     * cloud page must be started before the search page is opened.
     */
    private MainActivity main;

    @Test
    public void searchesByAuthorFromTheBoxKeepsHistoryAndBackReturnsToHotWords() throws Exception {
        ArchiveLibFragment lib = startCloudPage();
        lib.getView().findViewById(R.id.fragment_archive_lib_search_type).performClick();
        lib.getView().findViewById(R.id.fragment_archive_search_type_layout_pop_author).performClick();
        ((EditText) lib.getView().findViewById(R.id.fragment_archive_lib_search_keyword)).setText("osk");
        lib.getView().findViewById(R.id.fragment_archive_lib_search).performClick();
        ArchiveSearchFragment search = openStartedSearchPage();
        View root = search.getView();
        EditText box = root.findViewById(R.id.fragment_archive_search_keyword);
        assertEquals("osk", box.getText().toString());
        assertEquals(main.getString(R.string.text_search_type_author), Pages.text(root, R.id.fragment_archive_search_type));
        SearchDefaultFragment defaults = (SearchDefaultFragment) search.getChildFragmentManager().getFragments().get(0);
        // The author type shows a single hot word, and the history block stays hidden while the
        // history is empty.
        assertEquals(1, defaults.hotTagsGrid.getChildCount());
        assertEquals("Oskar", ((TextView) defaults.hotTagsGrid.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, defaults.historyContainer.getVisibility());

        // The search lists Oskar's passed archive and puts the keyword in the history.
        root.findViewById(R.id.fragment_archive_search).performClick();
        // The result list is added as a second child fragment only on the first search, so the
        // test waits for it before reading index 1.
        waitFor(() -> search.getChildFragmentManager().getFragments().size() == 2);
        ArchiveListFragment results = (ArchiveListFragment) search.getChildFragmentManager().getFragments().get(1);
        waitFor(() -> results.items.size() == 1);
        assertEquals("Family of five", results.items.get(0).archiveName);
        assertTrue(defaults.isHidden());
        assertFalse(results.isHidden());
        assertEquals(View.VISIBLE, defaults.historyContainer.getVisibility());

        // Back returns to the hot words and history; a second back leaves the page.
        search.activity.onBackPressed();
        // The first back only hides the results and shows the defaults again; the activity stays
        // open.
        waitFor(results::isHidden);
        assertFalse(defaults.isHidden());
        assertFalse(search.activity.isFinishing());

        // A hot word searches at once and goes to the front of the history.
        defaults.hotTagsGrid.getChildAt(0).performClick();
        waitFor(() -> !results.isHidden() && "Oskar".equals(results.presenter.getKeyword()));
        // The history is newest first: the tapped hot word comes before the keyword typed for the
        // first search.
        assertEquals(Arrays.asList("Oskar", "osk"), SearchHistoryManager.getInstance().getHistory());
        assertEquals(2, defaults.historyTagsGrid.getChildCount());

        // Clearing the box returns to the hot words; clearing the history hides it.
        box.setText("");
        // Emptying the box, with no button press, is enough to hide the results again.
        waitFor(results::isHidden);
        assertFalse(defaults.isHidden());
        defaults.getView().findViewById(R.id.fragment_search_word_history_clear).performClick();
        assertEquals(View.GONE, defaults.historyContainer.getVisibility());
        search.activity.onBackPressed();
        // With the results hidden, back now finishes the activity.
        assertTrue(search.activity.isFinishing());
    }

    @Test
    public void iconOpensNameSearchWithItsDefaultWordAndAnEmptyKeywordOnlyToasts() throws Exception {
        ArchiveLibFragment lib = startCloudPage();
        lib.getView().findViewById(R.id.fragment_archive_lib_search_keyword_new).performClick();
        ArchiveSearchFragment search = openStartedSearchPage();
        View root = search.getView();
        EditText box = root.findViewById(R.id.fragment_archive_search_keyword);
        SearchDefaultFragment defaults = (SearchDefaultFragment) search.getChildFragmentManager().getFragments().get(0);
        // Opened from the icon, the box is filled with the name type's default word, which is also
        // the first of its hot words.
        assertEquals("house", box.getText().toString());
        assertEquals("house", ((TextView) defaults.hotTagsGrid.getChildAt(0)).getText().toString());
        assertEquals("farm", ((TextView) defaults.hotTagsGrid.getChildAt(1)).getText().toString());

        // The pop switches to author search: the author words and the author default word.
        root.findViewById(R.id.fragment_archive_search_type).performClick();
        root.findViewById(R.id.fragment_archive_search_type_layout_pop_author).performClick();
        // Switching the type replaces the box's text with the author default word and the hot
        // words with the author ones.
        assertEquals("Mina", box.getText().toString());
        assertEquals("Oskar", ((TextView) defaults.hotTagsGrid.getChildAt(0)).getText().toString());

        box.setText("");
        root.findViewById(R.id.fragment_archive_search).performClick();
        // An empty keyword only shows the hint toast: no result fragment is added and the history
        // stays empty.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.text_search_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(1, search.getChildFragmentManager().getFragments().size());
        assertTrue(SearchHistoryManager.getInstance().getHistory().isEmpty());
    }

    private ArchiveLibFragment startCloudPage() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the author search words are in AppConfigCache, so the search pages opened
        // next have the author hot words to show.
        waitFor(() -> !AppConfigCache.getInstance().loadWords(AppConfigCache.SEARCH_WORD_AUTHOR_KEY).isEmpty());
        return ((MainPagerFragment) main.fragment).homeFragment.cloudFragment;
    }

    private ArchiveSearchFragment openStartedSearchPage() throws Exception {
        // The search entry launches HideIMActivity; Pages.open builds that activity from the
        // intent, and its fragment is the search page.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HideIMActivity.class.getName(), intent.getComponent().getClassName());
        return (ArchiveSearchFragment) Pages.open(intent).fragment;
    }
}
