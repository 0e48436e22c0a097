/*
 * Tests ArchiveUtils on an archive applied to the sandbox game through Pages.useArchive.
 * deleteArchiveWithConfirm first shows a ConfirmDialog and removes nothing until it is confirmed.
 * After that it deletes the archive's files in the game, its cached download and its download
 * record, and the detail's button returns to its download label. clearGameArchives toasts when
 * there is nothing to clear; otherwise it removes the applied mods and saves and every download
 * record, and leaves other game folders alone.
 */
package app.archive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.archive.ArchiveDetailFragment;
import app.cache.archive.ArchiveDownDao;
import app.core.base.util.StorageUtils;
import app.model.archive.Archive;
import base.dialog.ConfirmDialog;
import testutil.Pages;
import testutil.SandboxTest;

/** Removing an applied archive and clearing the game's mods and saves. */
public class ArchiveUtilsTest extends SandboxTest {

    @Test
    public void removesAnAppliedArchiveAfterTheConfirm() throws Exception {
        // Downloads and applies archive 2, which puts family.sav and outfits.mod into the game.
        ArchiveDetailFragment detail = Pages.useArchive("2");
        Archive archive = detail.presenter.archive;
        String key = archive.getCacheKey();
        File save = new File(gameFiles(), "Saves/family.sav");
        File mod = new File(gameFiles(), "Mods/outfits.mod");
        File own = new File(gameFiles(), "Saves/own.sav");
        // own.sav did not come from the archive, so it must survive the removal.
        Files.write(own.toPath(), new byte[]{1});
        assertTrue(save.exists() && mod.exists());

        // A one-element array lets the anonymous listener record the result.
        boolean[] removed = {false};
        ArchiveUtils.deleteArchiveWithConfirm(detail.getActivity(), true, key, StorageUtils.getCacheFile(key).getAbsolutePath(),
                archive.packageName, GAME, new ArchiveUtils.ArchiveResultListener() {
                    public void onSuccess() {
                        removed[0] = true;
                    }

                    public void onFail() {
                    }
                });
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除后，游戏中使用的该存档文件也会一起删除，确定删除吗？", dialog.messageView.getText().toString());
        // Nothing is removed while the dialog waits.
        assertTrue(save.exists());
        dialog.confirmButton.performClick();
        // The removal finishes later and reports through onSuccess.
        waitFor(() -> removed[0]);
        assertFalse(save.exists());
        assertFalse(mod.exists());
        assertTrue(own.exists());
        assertFalse(StorageUtils.getCacheFile(key).exists());
        assertNull(ArchiveDownDao.queryByPrimaryKey(key));
        assertEquals("下载", detail.downloadButton.getText().toString());
    }

    @Test
    public void clearsTheGamesModsAndSaves() throws Exception {
        // Before any archive is applied, the call only toasts that there is nothing to clear.
        ArchiveUtils.clearGameArchives(RuntimeEnvironment.getApplication());
        // The toast comes later, so the test waits for one to exist.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有需要清除的模组和存档", ShadowToast.getTextOfLatestToast());

        ArchiveDetailFragment detail = Pages.useArchive("2");
        File log = new File(gameFiles(), "Logs/play.log");
        // A file under Logs, outside Mods and Saves, must be kept.
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), new byte[]{1});
        ArchiveUtils.clearGameArchives(RuntimeEnvironment.getApplication());
        // The earlier toast stays the latest until the new one shows, so the wait is on the text.
        waitFor(() -> "游戏的模组和存档已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("游戏的模组和存档已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(gameFiles(), "Saves/family.sav").exists());
        assertFalse(new File(gameFiles(), "Mods/outfits.mod").exists());
        assertTrue(log.exists());
        assertTrue(ArchiveDownDao.queryAll().isEmpty());
        assertEquals("下载", detail.downloadButton.getText().toString());
    }
}
