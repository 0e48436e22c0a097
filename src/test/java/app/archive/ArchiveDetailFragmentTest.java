package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrivia.base.activity.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.auth.login.AuthorizedLoginHelper;
import app.launcher.ActivityLauncher;
import app.photo.PictureFragment;
import testutil.SandboxTest;

/** J8: the archive detail through its starter. */
public class ArchiveDetailFragmentTest extends SandboxTest {

    /** Opens the detail through its starter and waits for the archive. */
    public static ArchiveDetailFragment open(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArchiveDetailFragment.startDetail(app, id);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        ArchiveDetailFragment fragment = (ArchiveDetailFragment) activity.fragment;
        waitFor(() -> fragment.presenter.archive != null);
        return fragment;
    }

    /** J8: the detail shows the archive, its photos (a tap opens J16) and its download button. */
    @Test
    public void showsTheArchiveAndItsPhotos() throws Exception {
        ArchiveDetailFragment detail = open("1");
        assertEquals("Seaside house", detail.nameText.getText().toString());
        assertEquals("作者：Mina", detail.authorText.getText().toString());
        assertEquals("游戏版本：1.4", detail.gameVersionText.getText().toString());
        assertEquals("分类：Houses", detail.categoryText.getText().toString());
        assertEquals("A blue house by the sea with four rooms.", detail.descText.getText().toString());
        assertTrue(detail.timeText.getText().toString().startsWith("更新时间：2023-11-1"));
        assertEquals(View.GONE, detail.statusView.getVisibility());
        assertEquals(View.GONE, detail.videoLayout.getVisibility());
        assertEquals("下载", detail.downloadButton.getText().toString());
        assertEquals(2, detail.items.size());

        detail.recyclerView.measure(0, 0);
        detail.recyclerView.layout(0, 0, 1080, 1920);
        detail.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent viewer = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals(PictureFragment.class.getName(), viewer.getStringExtra(ActivityLauncher.EXTRA_FRAGMENT));
        assertEquals(1, viewer.getIntExtra("position", -1));

        ArchiveDetailFragment withVideo = open("2");
        assertEquals(View.VISIBLE, withVideo.videoLayout.getVisibility());
        assertEquals(server.getUrl() + "files/videos/family.mp4", withVideo.videoPlayer.getUrl());
    }

    /** Failed (2) and taken-down (3) archives open only for their creator, with the reason. */
    @Test
    public void unavailableArchivesOpenOnlyForTheirCreator() throws Exception {
        ArchiveDetailFragment signedOut = open("5");
        assertTrue(signedOut.getActivity().isFinishing());
        assertEquals("该存档已下架", ShadowToast.getTextOfLatestToast());

        Bundle extras = new Bundle();
        extras.putString("user_id", "1002");
        AuthorizedLoginHelper.getInstance().restoreFromBundle(extras);
        ArchiveDetailFragment creator = open("5");
        assertFalse(creator.getActivity().isFinishing());
        assertEquals(View.VISIBLE, creator.statusView.getVisibility());
        assertEquals("未通过原因：The pictures do not show the archive.", creator.statusView.getText().toString());

        server.review(2, 3, "Copied from another player.");
        ArchiveDetailFragment takenDown = open("2");
        assertEquals("下架原因：Copied from another player.", takenDown.statusView.getText().toString());
        assertEquals(View.GONE, takenDown.videoLayout.getVisibility());
    }

    /** Opens the detail, taps its button and waits until the archive is downloaded and used. */
    public static ArchiveDetailFragment apply(String id) throws Exception {
        ArchiveDetailFragment detail = open(id);
        detail.downloadButton.performClick();
        waitFor(() -> "使用".equals(detail.downloadButton.getText().toString()));
        return detail;
    }
}
