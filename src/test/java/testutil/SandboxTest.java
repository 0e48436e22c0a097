package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.net.archive.DefaultConfigRequest;
import app.trial.AppConfigCache;
import app.trial.SplitStorage;

/**
 * A test in the market sandbox with a supported game chosen, after AppTest's set-up: external
 * storage under a com.lion.market folder, the game installed in the sandbox's split folder, the
 * config fetched from the server stand-in, the game chosen (SplitStorage), storage permissions
 * granted. In the sandbox the game's storage lies under SplitStorage.GAME_ROOT_PATH, a fixed
 * host path shared by all tests: it is deleted after each.
 */
public abstract class SandboxTest extends AppTest {
    public static final String GAME = "com.demo.townlife";

    @Before
    public void enterSandbox() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(
                Files.createDirectories(Files.createTempDirectory("sdcard").resolve("com.lion.market")));
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.versionCode = 14;
        info.versionName = "1.4";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.dataDir = "/data/data/com.lion.market/app_split/" + GAME + "/0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        grantStorage();
        AppConfigCache.getInstance().saveConfig(Requests.send(new DefaultConfigRequest()).data);
        SplitStorage storage = SplitStorage.getInstance();
        storage.loadInstalled(true);
        storage.setCurrent(storage.pluginInfos.get(GAME));
    }

    @After
    public void leaveSandbox() {
        delete(new File(SplitStorage.getInstance().getStoragePath(GAME)).getParentFile());
    }

    /** The game's own folder (Android/data/GAME/files) in its sandbox storage. */
    public static File gameFiles() {
        return new File(SplitStorage.getInstance().getStoragePath(GAME), "Android/data/" + GAME + "/files");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
