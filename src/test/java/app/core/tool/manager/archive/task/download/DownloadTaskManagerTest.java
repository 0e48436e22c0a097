/*
 * Tests downloads started from an archive's detail page. openAndListen opens archive 1 and
 * registers a listener on DownloadEvents that appends each event to the shared list, with each
 * progress entry also holding the button's text at that moment. A successful download fills the
 * cache file, stores an ArchiveDownDao record and applies the archive to the game. A game missing
 * from the sandbox stops the click with a dialog, and a broken transfer reports start then error
 * and leaves nothing behind.
 */
package app.core.tool.manager.archive.task.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.archive.ArchiveDetailFragment;
import app.cache.archive.ArchiveDownDao;
import app.callback.archive.DownloadProgressListener;
import app.core.base.util.StorageUtils;
import app.event.DownloadEvents;
import app.model.archive.Archive;
import app.trial.SplitStorage;
import base.bean.game.GameInfo;
import base.dialog.ConfirmDialog;
import testutil.Pages;
import testutil.SandboxTest;

/** The detail's button downloads the archive into the cache, stores the record, uses it. */
public class DownloadTaskManagerTest extends SandboxTest {
    /**
     * Download events in the order they arrive, shared by the listener and the checks.
     */
    final List<String> events = new ArrayList<>();

    /** Opens the detail and records the download events, each progress with the button's text. */
    ArchiveDetailFragment openAndListen() throws Exception {
        ArchiveDetailFragment detail = Pages.openDetail("1");
        DownloadEvents.getInstance().register(new DownloadProgressListener() {
            public void onDownloadStart(String cacheKey) {
                events.add("start");
            }

            public void onProgress(String cacheKey, long progress, long total) {
                events.add(progress + "/" + total + " " + detail.downloadButton.getText());
            }

            public void onDownloadComplete(String cacheKey) {
                events.add("complete");
            }

            public void onDownloadError(String cacheKey) {
                events.add("error");
            }
        });
        return detail;
    }

    @Test
    public void downloadsIntoTheCacheStoresTheRecordThenUses() throws Exception {
        ArchiveDetailFragment detail = openAndListen();
        Archive archive = detail.presenter.archive;
        detail.downloadButton.performClick();
        // The task is registered as downloading as soon as the click returns.
        assertTrue(DownloadTaskManager.getInstance().isDownloading(archive.getCacheKey()));
        assertEquals("下载中", detail.downloadButton.getText().toString());

        // The button shows the use label only once the download has finished; the applied save is
        // checked after this wait.
        waitFor(() -> "使用".equals(detail.downloadButton.getText().toString()));
        long size = archive.archiveFileSize;
        assertTrue(size > 0);
        // The cache file is as long as the archive's declared size.
        assertEquals(size, StorageUtils.getCacheFile(archive.getCacheKey()).length());
        assertEquals("start", events.get(0));
        // The last progress has both counts equal to the size and the button at 100%, e.g.
        // "2048/2048 下载中100%" for a 2048-byte file.
        assertEquals(size + "/" + size + " 下载中100%", events.get(events.size() - 2));
        assertEquals("complete", events.get(events.size() - 1));
        ArchiveDownloadFileBean record = ArchiveDownDao.queryByPrimaryKey(archive.getCacheKey());
        // The stored record keeps the game's package and the archive's details.
        assertEquals(GAME, record.packageName);
        assertEquals("Seaside house", record.archive.archiveName);
        File applied = new File(gameFiles(), "Saves/house.sav");
        // The archive's save lands in the game's Saves folder with its content.
        assertEquals("rooms=4\ncolour=blue\n", new String(Files.readAllBytes(applied.toPath()), StandardCharsets.UTF_8));
    }

    /** Without the game installed in the sandbox the notice shows; a broken transfer reports its error. */
    @Test
    public void refusesWithoutTheGameAndReportsAFailedTransfer() throws Exception {
        ArchiveDetailFragment detail = openAndListen();
        String key = detail.presenter.archive.getCacheKey();
        GameInfo chosen = SplitStorage.getInstance().getCurrentInfo();
        GameInfo notInstalled = new GameInfo();
        notInstalled.packageName = "com.demo.farmsim";
        // The current game is swapped for one that is not installed in the sandbox.
        SplitStorage.getInstance().setCurrent(notInstalled);
        detail.downloadButton.performClick();
        // No download starts, not even a start event.
        assertTrue(events.isEmpty());
        assertEquals("游戏还没有安装到沙盒空间中，请先在沙盒空间中安装游戏。",
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString());

        SplitStorage.getInstance().setCurrent(chosen);
        // With the server stopped, the restored game passes the check but the transfer fails.
        server.stop();
        detail.downloadButton.performClick();
        waitFor(() -> events.contains("error"));
        // Exactly a start and an error, with no progress or completion between them.
        assertEquals("[start, error]", events.toString());
        assertFalse(DownloadTaskManager.getInstance().isDownloading(key));
        assertNull(ArchiveDownDao.queryByPrimaryKey(key));
        // A failed transfer leaves no record and no partial cache file.
        assertFalse(StorageUtils.getCacheFile(key).exists());
        assertEquals("下载", detail.downloadButton.getText().toString());
    }
}
