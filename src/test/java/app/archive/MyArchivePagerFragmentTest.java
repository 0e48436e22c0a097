/*
 * Tests the my-archive tab of the main pager in the sandbox: the downloads list and the uploads
 * pages. The download test fills records by downloading, and for the current game applying,
 * archives through DownloadTaskManager and ArchiveUseManager. It then drives picture taps, batch
 * and single delete and a game switch, checking the rows, ArchiveDownDao and the save files in the
 * game's storage. The upload test starts signed out, signs in through the result of the started
 * sign-in activity and walks the passed, pending and taken-down lists, re-reviewing one archive on
 * the stub server in between.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralrivia.miga.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.archive2.ArchiveAction;
import app.cache.archive.ArchiveDownDao;
import app.core.tool.manager.archive.task.download.DownloadTaskManager;
import app.core.tool.manager.archive.task.use.ArchiveUseManager;
import app.callback.archive.ArchiveListenerAdapter;
import app.launcher.ActivityLauncher;
import app.model.archive.Archive;
import base.bean.game.GameInfo;
import main.home.MainPagerFragment;
import stubs.server.BackendServer;
import testutil.Pages;
import testutil.SandboxTest;

/**
 * My downloads and my uploads: the my-archive tab of the main pager, in the sandbox.
 */
public class MyArchivePagerFragmentTest extends SandboxTest {

    @Test
    public void myDownloadsListsDeletesAndOpensDetail() throws Exception {
        // Signs in as user 1001 before the main page starts.
        signIn("1001");
        MainPagerFragment pager = Pages.startMain();
        FragmentActivity activity = pager.getActivity();
        // Archives 1 and 2 are downloaded and applied for GAME, which puts their save files among
        // the game's files; archive 3 is only downloaded, for another package.
        download(activity, GAME, 1, true);
        download(activity, GAME, 2, true);
        download(activity, "com.demo.farmsim", 3, false); // another game's: not listed
        pager.userTab.performClick();
        MyArchivePagerFragment archives = pager.archiveFragment;
        // Tapping the user tab opens the my-archive pager on its first page, the downloads.
        assertEquals(0, archives.viewPager.getCurrentItem());
        MyDownloadArchiveFragment downloads = (MyDownloadArchiveFragment) archives.pages.get(0);
        // Only the two records of the current game are listed; the farm game's record shows up
        // only once that game is chosen below.
        waitFor(() -> downloads.items.size() == 2);
        RecyclerView list = downloads.recyclerView;
        Pages.layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("Family of five", Pages.text(list.getChildAt(0), R.id.fragment_archive_item_name)); // newest first
        View house = list.getChildAt(1);
        assertEquals("Seaside house", Pages.text(house, R.id.fragment_archive_item_name));
        assertEquals(activity.getString(R.string.text_archive_type_singleton), Pages.text(house, R.id.fragment_archive_item_type));
        // The downloads list is a grid of two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // A picture tap opens the archive's detail.
        house.findViewById(R.id.fragment_archive_item_pic).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArchiveDetailFragment.class.getName(), detail.getStringExtra(ActivityLauncher.EXTRA_FRAGMENT));
        assertEquals("1", detail.getStringExtra("map_id"));

        // Batch delete: the marks and the bar show; select all, unmark one, confirm: the marked
        // one goes, with its files from the game and its record.
        File houseFile = new File(gameFiles(), "Saves/house.sav");
        // The applied archive's save file is in the game's files before the delete, so its removal
        // below can be checked.
        assertTrue(houseFile.exists());
        archives.getView().findViewById(R.id.fragment_my_archive_pager_batch_del).performClick();
        View bar = downloads.getView().findViewById(R.id.fragment_my_download_op_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Select all marks every row; tapping the family row's mark then clears only that one, so
        // confirm deletes just the house archive.
        bar.findViewById(R.id.fragment_my_download_all).performClick();
        Pages.layout(list);
        View familyMark = row(list, "Family of five").findViewById(R.id.fragment_archive_item_select);
        assertEquals(View.VISIBLE, familyMark.getVisibility());
        assertTrue(familyMark.isSelected() && row(list, "Seaside house").findViewById(R.id.fragment_archive_item_select).isSelected());
        familyMark.performClick();
        bar.findViewById(R.id.fragment_my_download_confirm).performClick();
        waitFor(() -> downloads.items.size() == 1);
        Pages.layout(list);
        assertEquals(1, list.getChildCount());
        assertEquals("Family of five", Pages.text(list.getChildAt(0), R.id.fragment_archive_item_name));
        // The deleted archive loses both its ArchiveDownDao record and its save file, while the
        // kept archive's save file stays.
        assertEquals(1, ArchiveDownDao.queryAll().size());
        assertFalse(houseFile.exists());
        assertTrue(new File(gameFiles(), "Saves/family.sav").exists());

        // Cancel leaves batch mode; a row's delete removes that one, then the empty text shows.
        downloads.getView().findViewById(R.id.fragment_my_download_cancel).performClick();
        Pages.layout(list);
        // After cancel the selection marks are gone from the rows.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.fragment_archive_item_select).getVisibility());
        list.getChildAt(0).findViewById(R.id.fragment_archive_item_delete).performClick();
        waitFor(() -> downloads.items.isEmpty());
        assertEquals(0, ArchiveDownDao.queryAll().size());
        // With no rows left, the tip view shows the no-data text.
        assertEquals(activity.getString(R.string.data_none), downloads.tipView.getText().toString());
        assertEquals(View.VISIBLE, downloads.tipView.getVisibility());
        // Batch delete on the empty list leaves the bar hidden.
        archives.getView().findViewById(R.id.fragment_my_archive_pager_batch_del).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        // Choosing the other game (the title bar's chooser) shows its records at once; batch
        // delete, tapped on the empty list before, now works.
        GameInfo farm = new GameInfo();
        farm.name = "Farm Sim";
        farm.packageName = "com.demo.farmsim";
        // Switching the chosen game to the farm package reloads the downloads list with its one
        // record, and batch delete then shows the bar again.
        pager.presenter.selectGame(farm, false);
        waitFor(() -> downloads.items.size() == 1);
        assertEquals(1, downloads.items.size());
        archives.getView().findViewById(R.id.fragment_my_archive_pager_batch_del).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void myUploadsAskToSignInThenListByReviewStatus() throws Exception {
        MainPagerFragment pager = Pages.startMain();
        Activity activity = pager.getActivity();
        // Moves the pager by index instead of through the user tab, with no user signed in.
        pager.viewPager.setCurrentItem(2); // swiped there, signed out
        waitFor(() -> pager.archiveFragment.getView() != null);
        MyArchivePagerFragment archives = pager.archiveFragment;
        // Opens the uploads page, index 1 of the pager's pages, whose passed list shows a sign-in
        // prompt while signed out.
        archives.getView().findViewById(R.id.fragment_my_upload).performClick();
        MyUploadArchivePagerFragment uploads = (MyUploadArchivePagerFragment) archives.pages.get(1);
        // The passed fragment and its prompt layout are created later, so the test waits for both
        // before reading them.
        waitFor(() -> uploads.passedFragment != null && uploads.passedFragment.loginLayout != null);
        UserArchiveListFragment passed = uploads.passedFragment;
        assertEquals(View.VISIBLE, passed.loginLayout.getVisibility());

        // The prompt's button starts the sign-in; its result signs in and the list loads.
        passed.getView().findViewById(R.id.fragment_user_archive_login_layout_login).performClick();
        // The sign-in activity is started for a result with request code 1001; receiving RESULT_OK
        // with a user_id extra signs that user in and the passed list loads.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", "1001"));
        waitFor(() -> passed.items.size() == 1);
        assertEquals(View.GONE, passed.loginLayout.getVisibility());
        assertEquals("Seaside house", firstName(passed));

        // The pending tab shows the pending list and hides the passed one.
        archives.getView().findViewById(R.id.fragment_my_archive_pager_upload_waiting).performClick();
        UserArchiveListFragment pending = uploads.pendingFragment;
        waitFor(() -> pending.items.size() == 1);
        assertTrue(passed.isHidden());
        assertEquals("Mina's draft house", firstName(pending));

        // Taken down on review: the third list shows it with the reason.
        server.review(4, BackendServer.STATUS_TAKEN_DOWN, "Copied pictures");
        // Archive 4 was re-reviewed to taken down just before, so the fail tab lists it with the
        // reason in its status text.
        archives.getView().findViewById(R.id.fragment_my_archive_pager_upload_fail).performClick();
        UserArchiveListFragment failed = uploads.offShelfFragment;
        waitFor(() -> failed.items.size() == 1);
        assertTrue(pending.isHidden() && !failed.isHidden());
        Pages.layout(failed.recyclerView);
        assertEquals("下架原因：Copied pictures", Pages.text(failed.recyclerView.getChildAt(0), R.id.fragment_archive_item_status));
    }

    /** Downloads the server's archive for the game and, when use is set, applies it. */
    void download(FragmentActivity activity, String game, int id, boolean use) throws Exception {
        // Reads the archive from the stub server and turns it into an Archive by a JSON round
        // trip.
        Archive archive = JSON.parseObject(server.getArchive(id).toJSONString(), Archive.class);
        // A one-element array, so the anonymous listeners can set the flag that the wait below
        // polls.
        boolean[] done = new boolean[1];
        ArchiveListenerAdapter used = new ArchiveListenerAdapter() {
            @Override
            public void startGame() {
                done[0] = true;
            }
        };
        // onDownloadSuc either chains the use step, whose startGame callback sets the flag, or
        // sets the flag directly, so the wait ends only once the whole chain has run.
        DownloadTaskManager.getInstance().download(activity, game, archive, ArchiveAction.TYPE_DOWN, new ArchiveListenerAdapter() {
            @Override
            public void onDownloadSuc() {
                if (use) {
                    ArchiveUseManager.getInstance().use(activity, game, archive, ArchiveAction.TYPE_USE, used);
                } else {
                    done[0] = true;
                }
            }
        });
        // The assert fails the test if the flag is still unset after the wait.
        waitFor(() -> done[0]);
        assertTrue(done[0]);
    }

    /**
     * Lays out the list first so its first child exists, then reads that row's name.
     */
    static String firstName(UserArchiveListFragment list) {
        Pages.layout(list.recyclerView);
        return Pages.text(list.recyclerView.getChildAt(0), R.id.fragment_archive_item_name);
    }

    /**
     * Scans the laid-out children for the row showing the given name, returning null when none of
     * them does.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(Pages.text(list.getChildAt(i), R.id.fragment_archive_item_name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
