/*
 * Tests ArchiveUseManager, which unpacks a downloaded archive into the chosen game's storage under
 * SplitStorage. The tests apply archives through Pages.useArchive, or call use directly with a
 * hand-built Archive whose cached file comes from masked. They check that entry paths are
 * rewritten to the chosen game's package and that a market app's media folder is used when one
 * exists for the game. They also check that entries climbing out of the storage root are refused
 * and that a missing file fails.
 */
package app.core.tool.manager.archive.task.use;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.archive.ArchiveDetailFragment;
import app.archive2.ArchiveAction;
import app.archive2.ArchiveUtils;
import app.callback.archive.ArchiveListenerAdapter;
import app.core.base.util.StorageUtils;
import app.model.archive.Archive;
import app.trial.SplitStorage;
import testutil.Pages;
import testutil.SandboxTest;

/** A downloaded archive unpacked into the chosen game, its paths rewritten to that game. */
public class ArchiveUseManagerTest extends SandboxTest {

    @Test
    public void unpacksIntoTheChosenGameWithItsPackageRewritten() throws Exception {
        // Archive 3 is applied to GAME, and its save lands in GAME's Saves folder.
        ArchiveDetailFragment detail = Pages.useArchive("3");
        File applied = new File(gameFiles(), "Saves/farm.sav");
        assertEquals("year=1\nfields=6\n", new String(Files.readAllBytes(applied.toPath()), StandardCharsets.UTF_8));
        File root = new File(SplitStorage.getInstance().getStoragePath(GAME));
        // No folder is made for com.demo.farmsim; the entries go under the chosen game's path
        // instead.
        assertFalse(new File(root, "Android/data/com.demo.farmsim").exists());

        // The button of a downloaded archive uses it again, "using" meanwhile.
        applied.delete();
        String key = detail.presenter.archive.getCacheKey();
        detail.downloadButton.performClick();
        // For an archive already downloaded, the click applies it again, and the manager reports
        // it in use before the work finishes.
        assertTrue(ArchiveUseManager.getInstance().isUsing(key));
        assertEquals("使用中", detail.downloadButton.getText().toString());
        waitFor(() -> !ArchiveUseManager.getInstance().isUsing(key));
        // The deleted save is written back.
        assertTrue(applied.exists());
        assertEquals("使用", detail.downloadButton.getText().toString());
    }

    /** A market app that keeps games in its own folder still uses a game's media folder. */
    @Test
    public void aGameAlreadyInTheMarketsMediaFolderIsUsedThere() throws Exception {
        // The folder the market keeps for GAME, made before the market is installed.
        File media = new File(SplitStorage.GAME_ROOT_PATH, "Android/media/com.lion.market/scopedStorage/" + GAME);
        media.mkdirs();
        PackageInfo market = new PackageInfo();
        market.packageName = "com.lion.market";
        // The version is exactly SplitStorage.MIN_VERSION_CODE, and the market's folder is
        // expected to be used at that value.
        market.versionCode = SplitStorage.MIN_VERSION_CODE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        Pages.useArchive("3");
        // The archive lands inside the media folder, under the same Android/data path it would
        // have at the storage root.
        assertTrue(new File(media, "Android/data/" + GAME + "/files/Saves/farm.sav").exists());
    }

    /** Entries that climb out of the game's storage are refused; a missing file fails. */
    @Test
    public void refusesEntriesThatClimbOutAndFailsWithoutTheFile() throws Exception {
        Archive archive = new Archive();
        archive.staticArchiveFile = "local/9.zip";
        archive.packageName = "com.demo.other";
        // The cached file is found by this archive's cache key, so the file is written straight
        // there and no download happens.
        File file = StorageUtils.getCacheFile(archive.getCacheKey());
        // One entry for another package under sdcard/, and one that climbs above the root with
        // "..".
        Files.write(file.toPath(), masked("sdcard/Android/data/com.demo.other/files/Saves/ok.sav", "sdcard/../escape.sav"));
        List<String> results = new ArrayList<>();
        ArchiveListenerAdapter listener = new ArchiveListenerAdapter() {
            public void startGame() {
                results.add("done");
            }

            public void onFail() {
                results.add("fail");
            }
        };
        ArchiveUseManager.getInstance().use(null, GAME, archive, ArchiveAction.TYPE_USE, listener);
        // One answer for the whole run, even though one of its entries was refused.
        waitFor(() -> results.size() == 1);
        File root = new File(SplitStorage.getInstance().getStoragePath(GAME));
        // sdcard/ maps to the storage root and com.demo.other is rewritten to GAME, so the entry
        // lands in GAME's Saves.
        assertTrue(new File(gameFiles(), "Saves/ok.sav").exists());
        // escape.sav would resolve to the folder above the root, and it is not written there.
        assertFalse(new File(root.getParentFile(), "escape.sav").exists());

        file.delete();
        // Without the cached file the same call fails.
        ArchiveUseManager.getInstance().use(null, GAME, archive, ArchiveAction.TYPE_USE, listener);
        waitFor(() -> results.size() == 2);
        // The first run reported done and the second fail, in that order.
        assertEquals("[done, fail]", results.toString());
    }

    /** The form ArchiveUtils.packArchive writes: a 4-byte size header and the zip, masked. */
    static byte[] masked(String... names) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Four zero bytes fill the place of the size header.
        out.write(new byte[4]);
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry holds a single byte.
                zip.write(1);
            }
        }
        byte[] bytes = out.toByteArray();
        // The whole buffer, header included, is masked in place, the same way entries() in
        // UploadArchiveFragmentTest unmasks it.
        ArchiveUtils.xorBytes(bytes);
        return bytes;
    }
}
