package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralrivia.miga.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import androidx.recyclerview.widget.RecyclerView;
import app.launcher.ActivityLauncher;
import main.home.MainFragment;
import testutil.AppTest;
import testutil.Pages;
import testutil.Seeds;

/**
 * The cloud page's tabs (recommend, all, one per cached category), each a paged list from the
 * server; all has newest and hottest; rows show name, author and picture; a tap opens the detail.
 */
public class ArchiveLibFragmentTest extends AppTest {

    @Test
    public void cloudPageListsEachSelectionPagedFromTheServer() throws Exception {
        // 12 more passed archives in "Stories" (3), so the lists take two pages of ten.
        server = Seeds.restart(server, text -> {
            JSONObject seed = JSON.parseObject(text);
            JSONArray archives = seed.getJSONArray("archives");
            for (int i = 0; i < 12; i++) {
                JSONObject a = (JSONObject) archives.getJSONObject(2).clone();
                a.put("id", 100 + i);
                a.put("archiveName", "Story " + i);
                a.put("recommend", 0);
                a.put("downloads", i);
                a.put("categorys", new JSONArray(Collections.singletonList(3)));
                archives.add(a);
            }
            return seed.toJSONString();
        });

        // A new install: the page opens with recommend and all, and the start's categories add
        // a tab each.
        MainFragment home = Pages.startMain().homeFragment;
        ArchiveLibFragment lib = home.cloudFragment;
        LinearLayout tabs = lib.getView().findViewById(R.id.layout_tab_container);
        waitFor(() -> tabs.getChildCount() == 5);
        assertEquals(5, tabs.getChildCount());
        assertEquals("Houses", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals("Stories", ((TextView) tabs.getChildAt(4)).getText().toString());

        ArchiveListFragment recommend = (ArchiveListFragment) lib.getPages().get(0);
        ArchiveAllFragment all = (ArchiveAllFragment) lib.getPages().get(1);
        ArchiveListFragment houses = (ArchiveListFragment) lib.getPages().get(2);
        ArchiveListFragment stories = (ArchiveListFragment) lib.getPages().get(4);
        ArchiveListFragment newest = (ArchiveListFragment) all.getPages().get(0);
        ArchiveListFragment hottest = (ArchiveListFragment) all.getPages().get(1);
        waitFor(() -> recommend.items.size() == 2 && houses.items.size() == 2 && newest.items.size() == 10 && stories.items.size() == 10 && hottest.items.size() == 10);
        assertEquals(List.of(3, 1), ids(recommend));
        assertEquals(List.of(3, 1), ids(houses));
        assertEquals(111, newest.items.get(0).id);
        assertEquals(2, hottest.items.get(0).id);

        // Go-to-top follows the recommend list's scroll there and hides on the other tabs.
        View goToTop = home.gotoTopView;
        recommend.scrollOffset = 100000;
        tabs.getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, goToTop.getVisibility());

        // Scrolling to the end loads the second page of ten.
        all.hotTab.performClick();
        assertEquals(1, all.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hottest.recyclerView.scrollBy(0, 20000);
        waitFor(() -> hottest.items.size() == 15);
        assertEquals(15, hottest.items.size());

        tabs.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, goToTop.getVisibility());

        // A row shows the name, the author and the first picture; a tap opens the detail.
        RecyclerView.ViewHolder row = recommend.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Harvest story", Pages.text(row.itemView, R.id.fragment_archive_item_name));
        assertEquals(home.getString(R.string.text_archive_author, "Lena"), Pages.text(row.itemView, R.id.fragment_archive_item_author));
        ImageView pic = row.itemView.findViewById(R.id.fragment_archive_item_pic);
        waitFor(() -> pic.getDrawable() != null);
        assertNotNull(pic.getDrawable());
        row.itemView.performClick();
        Intent detail = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(ArchiveDetailFragment.class.getName(), detail.getStringExtra(ActivityLauncher.EXTRA_FRAGMENT));
        assertEquals("3", detail.getStringExtra("map_id"));
    }

    private static List<Integer> ids(ArchiveListFragment list) {
        return list.items.stream().map(a -> a.id).collect(Collectors.toList());
    }
}
