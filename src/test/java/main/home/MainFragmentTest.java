package main.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.miga.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.archive.ArchiveListFragment;
import app.net.archive.ArchiveTipsQueryRequest;
import base.dialog.ConfirmDialog;
import testutil.AppTest;
import testutil.Pages;
import testutil.Requests;
import testutil.Seeds;

/**
 * J4: the home page (MainFragment) as the launcher shows it.
 */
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
