package main.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.miga.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;
import app.archive.ArchiveAllFragment;
import app.archive.ArchiveListFragment;
import app.net.archive.ArchiveTipsQueryRequest;
import base.dialog.ConfirmDialog;
import testutil.AppTest;
import testutil.Pages;
import testutil.Requests;
import testutil.Seeds;

/**
 * The home page (MainFragment) as the launcher shows it, on a 360 x 640dp phone.
 */
@Config(qualifiers = "w360dp-h640dp")
public class MainFragmentTest extends AppTest {

    static MainFragment start() throws InterruptedException {
        MainFragment home = Pages.startMain().homeFragment;
        waitFor(() -> home.noticeLayout.getChildCount() > 0 && home.archiveTab.getText().toString().contains("("));
        return home;
    }

    @Test
    public void headerNoticesFollowButtonsCountAndTabs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainFragment home = start();
        assertEquals(View.VISIBLE, home.headerLayout.getVisibility());
        assertNotNull(home.headerLayout.bannerView);
        assertEquals("云存档(3)", home.archiveTab.getText().toString());

        // A notice opens the community topic, or without the market app the fallback dialog.
        assertEquals(2, home.noticeLayout.getChildCount());
        TextView first = (TextView) home.noticeLayout.getChildAt(0);
        assertEquals("New houses this week", first.getText().toString());
        first.performClick();
        ConfirmDialog fallback = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Install the game first.", fallback.messageView.getText().toString());
        install("com.lion.market", "Market");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        first.performClick();
        Intent opened = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.lion.market", "com.lion.market.app.SchemeActivity"), opened.getComponent());
        assertEquals("ccplay://ccplay.cc/postDetail?id=" + server.getUrl() + "files/pages/news.html&title=", opened.getDataString());

        home.activity.findViewById(R.id.fragment_home_attention_douyin).performClick();
        ClipboardManager clipboard = home.activity.getSystemService(ClipboardManager.class);
        assertEquals("DY-TOWN-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("抖音号已复制：DY-TOWN-2024", ShadowToast.getTextOfLatestToast());

        home.modTab.performClick();
        assertTrue(home.viewPager.getCurrentItem() == 1 && home.modTab.isSelected() && !home.archiveTab.isSelected());
        home.archiveTab.performClick();
        assertTrue(home.viewPager.getCurrentItem() == 0 && home.archiveTab.isSelected());

        // Far down the cloud list go-to-top shows; a tap scrolls back and hides it.
        ArchiveListFragment recommend = (ArchiveListFragment) home.cloudFragment.getPages().get(0);
        waitFor(() -> recommend.recyclerView.getAdapter().getItemCount() > 0);
        recommend.onScrolled(recommend.recyclerView, 0, home.getResources().getDisplayMetrics().heightPixels);
        assertEquals(View.VISIBLE, home.gotoTopView.getVisibility());
        home.gotoTopView.performClick();
        assertEquals(0, recommend.scrollOffset);
        assertEquals(View.INVISIBLE, home.gotoTopView.getVisibility());
    }

    @Test
    public void anUpwardSwipeScrollsTheHeaderAwaySoTheListsFillThePage() throws Exception {
        MainFragment home = start();
        MainPagerFragment pager = (MainPagerFragment) home.getParentFragment();
        View root = home.getView().getRootView();
        settle(root);
        // The page: between the title bar and the bottom tabs. It opens with the header at its top.
        Rect page = shown(pager.viewPager);
        assertEquals(page.top, shown(home.headerLayout).top);

        // The cloud list (still below the page's bottom here) takes the finger itself. The pages
        // then fill the page, and the newest list has its three archives in view.
        ArchiveListFragment recommend = (ArchiveListFragment) home.cloudFragment.getPages().get(0);
        waitFor(() -> recommend.items.size() == 2);
        drag(recommend.recyclerView, -500);
        assertEquals(page, shown(home.viewPager));
        assertEquals(page.bottom, shown(recommend.recyclerView).bottom);
        assertFalse(home.swipeLayout.isEnabled());
        LinearLayout tabs = home.cloudFragment.getView().findViewById(R.id.layout_tab_container);
        tabs.getChildAt(1).performClick();
        settle(root);
        ArchiveListFragment newest = (ArchiveListFragment) ((ArchiveAllFragment) home.cloudFragment.getPages().get(1)).getPages().get(0);
        waitFor(() -> newest.items.size() == 3);
        assertEquals(3, rowsInView(newest.recyclerView));

        // A downward swipe on the list brings the header back; then a pull on it starts the refresh.
        drag(newest.recyclerView, 500);
        assertEquals(page.top, shown(home.headerLayout).top);
        drag(home.swipeLayout, 300);
        assertTrue(home.swipeLayout.isRefreshing());

        // The same on the mod-tool tab: its list then spans the page.
        home.modTab.performClick();
        settle(root);
        waitFor(() -> home.libraryFragment.items.size() == 3);
        drag(home.libraryFragment.recyclerView, -500);
        assertEquals(page, shown(home.libraryFragment.recyclerView));
        assertEquals(3, rowsInView(home.libraryFragment.recyclerView));
    }

    /** A finger dragged on the view dy pixels (upward when negative) from its middle. */
    static void drag(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, action,
                    view.getWidth() / 2f, view.getHeight() / 2f + dy * Math.min(i, 10) / 10f, 0));
        }
        settle(view.getRootView());
    }

    /** Robolectric lays out only as its clock moves and draws nothing: two draws end a page change. */
    static void settle(View root) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 2; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    static Rect shown(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /** The list's rows at least half in view. */
    static int rowsInView(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getHeight() > 0 && shown(row).height() * 2 >= row.getHeight()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bannerVideoAndTheReviewNoticeClearedOnTheServer() throws Exception {
        server = Seeds.restart(server, s -> s.replace("\"bannerVideoStaticUrl\": \"\"",
                "\"bannerVideoStaticUrl\": \"${base}files/video/banner.mp4\""));
        signIn("1002");
        MainFragment home = start();
        assertEquals(server.getUrl() + "files/video/banner.mp4", home.headerLayout.videoPlayer.getUrl());
        waitFor(() -> home.noticeText.getVisibility() == View.VISIBLE);
        home.noticeText.performClick();
        assertEquals(View.GONE, home.noticeText.getVisibility());
        MainPagerFragment pager = (MainPagerFragment) home.getParentFragment();
        assertEquals(2, pager.viewPager.getCurrentItem());
        assertEquals(1, pager.archiveFragment.viewPager.getCurrentItem());
        assertTrue(pager.archiveFragment.getView().findViewById(R.id.fragment_my_archive_pager_upload_fail).isSelected());
        // The cancel goes out on its own thread: ask until it has arrived.
        boolean notice = true;
        for (int i = 0; i < 100 && notice; i++) {
            notice = Requests.send(new ArchiveTipsQueryRequest("1002")).data;
        }
        assertFalse(notice);
    }
}
