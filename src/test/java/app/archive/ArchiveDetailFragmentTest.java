/*
 * Drives the archive detail page against the stub server's seed data, opening each detail by
 * archive id through Pages.openDetail and reading its views and items directly. One test checks
 * the fields, the photo viewer launch and the video player. The other checks that failed or
 * taken-down archives close for a signed-out user and, for the signed-in user, show the reason.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.launcher.ActivityLauncher;
import app.photo.PictureFragment;
import testutil.Pages;
import testutil.SandboxTest;

/** The archive detail through its starter. */
public class ArchiveDetailFragmentTest extends SandboxTest {

    /** The detail shows the archive, its photos (a tap opens the viewer) and its download button. */
    @Test
    public void showsTheArchiveAndItsPhotos() throws Exception {
        ArchiveDetailFragment detail = Pages.openDetail("1");
        assertEquals("Seaside house", detail.nameText.getText().toString());
        assertEquals("作者：Mina", detail.authorText.getText().toString());
        assertEquals("游戏版本：1.4", detail.gameVersionText.getText().toString());
        assertEquals("分类：Houses", detail.categoryText.getText().toString());
        assertEquals("A blue house by the sea with four rooms.", detail.descText.getText().toString());
        assertTrue(detail.timeText.getText().toString().startsWith("更新时间：2023-11-1"));
        assertEquals(View.GONE, detail.statusView.getVisibility());
        assertEquals(View.GONE, detail.videoLayout.getVisibility());
        assertEquals("下载", detail.downloadButton.getText().toString());
        // Two photos are in items, yet the tap below uses adapter position 2 and the viewer gets
        // position 1, so the photo rows sit one place after their index in items.
        assertEquals(2, detail.items.size());

        // The list is laid out first so that findViewHolderForAdapterPosition finds a bound holder
        // to click.
        Pages.layout(detail.recyclerView);
        detail.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent viewer = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals(PictureFragment.class.getName(), viewer.getStringExtra(ActivityLauncher.EXTRA_FRAGMENT));
        assertEquals(1, viewer.getIntExtra("position", -1));

        ArchiveDetailFragment withVideo = Pages.openDetail("2");
        assertEquals(View.VISIBLE, withVideo.videoLayout.getVisibility());
        // The expected URL is built from server.getUrl() rather than written out, because the
        // video's address is under the stub server's base URL.
        assertEquals(server.getUrl() + "files/videos/family.mp4", withVideo.videoPlayer.getUrl());
    }

    /** Failed (2) and taken-down (3) archives open only for their creator, with the reason. */
    @Test
    public void unavailableArchivesOpenOnlyForTheirCreator() throws Exception {
        // Opened while signed out, archive 5 finishes its activity at once and shows a toast
        // instead of the detail.
        ArchiveDetailFragment signedOut = Pages.openDetail("5");
        assertTrue(signedOut.getActivity().isFinishing());
        assertEquals("该存档已下架", ShadowToast.getTextOfLatestToast());

        signIn("1002");
        ArchiveDetailFragment creator = Pages.openDetail("5");
        assertFalse(creator.getActivity().isFinishing());
        assertEquals(View.VISIBLE, creator.statusView.getVisibility());
        assertEquals("未通过原因：The pictures do not show the archive.", creator.statusView.getText().toString());

        // Archive 2, the one with a video, is re-reviewed into status 3 with a reason; its detail
        // then shows that reason and hides the video.
        server.review(2, 3, "Copied from another player.");
        ArchiveDetailFragment takenDown = Pages.openDetail("2");
        assertEquals("下架原因：Copied from another player.", takenDown.statusView.getText().toString());
        assertEquals(View.GONE, takenDown.videoLayout.getVisibility());
    }
}
