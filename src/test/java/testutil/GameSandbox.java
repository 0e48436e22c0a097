package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import app.model.config.AppConfig;
import app.net.archive.DefaultConfigRequest;
import app.trial.AppConfigCache;
import app.trial.SplitStorage;
import core.lib.base.utils.permission.PermissionUtils;

/**
 * The market sandbox with a supported game chosen: external storage under a com.lion.market
 * folder, the game installed in the sandbox's split folder through Robolectric's package
 * manager, the config fetched from the server stand-in, the game chosen (SplitStorage), storage
 * permissions granted. Call enter() in a test's @Before (after AppTest's) and leave() after it:
 * in the sandbox the game's storage lies under SplitStorage.GAME_ROOT_PATH.
 */
public final class GameSandbox {
    public static final String GAME = "com.demo.townlife";

    public static void enter() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(
                Files.createDirectories(Files.createTempDirectory("sdcard").resolve("com.lion.market")));
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.versionCode = 14;
        info.versionName = "1.4";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.dataDir = "/data/data/com.lion.market/app_split/" + GAME + "/0";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermissions());
        DefaultConfigRequest request = new DefaultConfigRequest();
        request.setCallback(new ResponseCallback<AppConfig>() {
            @Override
            public void onSuccess(ResultBean<AppConfig> result) {
                super.onSuccess(result);
                AppConfigCache.getInstance().saveConfig(result.data);
            }
        });
        request.start();
        AppTest.waitFor(() -> AppConfigCache.getInstance().getConfig().supportPackageNames != null);
        SplitStorage storage = SplitStorage.getInstance();
        storage.loadInstalled(true);
        storage.setCurrent(storage.pluginInfos.get(GAME));
    }

    /**
     * The game's own folder (Android/data/GAME/files) in its sandbox storage.
     */
    public static File gameFiles() {
        return new File(SplitStorage.getInstance().getStoragePath(GAME), "Android/data/" + GAME + "/files");
    }

    public static void leave() {
        delete(new File(SplitStorage.getInstance().getStoragePath(GAME)));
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
