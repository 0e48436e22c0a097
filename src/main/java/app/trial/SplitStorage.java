/*
 * Works out where plugin apps keep their isolated data and storage. The choice depends on whether
 * this process runs inside the market sandbox, on the device's and each plugin's CPU bitness, and
 * on a user id taken from the app data directory. loadInstalled fills pluginInfos from the
 * newline-separated supportPackageNames in AppConfigCache's config. It also starts a background
 * check that can later change each entry's is64Bit. The path getters read that flag, falling back
 * to the device flag, to pick 64-bit or 32-bit directories. currentInfo holds the plugin in use
 * and gets the same architecture update. The path getters create missing directories as a side
 * effect.
 */
package app.trial;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ralrivia.tool.app.App;

import base.bean.game.GameInfo;
import base.utils.PackageUtils;
import base.utils.executor.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * split 隔离存储, 用来管理插件的存储目录
 */
public class SplitStorage {
    /**
     * The first %s is the owning package and the second the plugin package, so "host" and "com.x"
     * give "host/app_split/com.x"; the result is matched as a substring of a data directory.
     */
    public static final String APP_SPLIT_FORMAT = "%s/app_split/%s";

    /**
     * 默认的 id
     */
    public static final String DEFAULT_USER_ID = "0";

    /**
     * 市场应用使用新存储路径的最低版本号
     */
    public static final int MIN_VERSION_CODE = 2024060514;

    /**
     * A fixed external storage root used to build scoped paths, independent of what Environment
     * reports.
     */
    public static final String GAME_ROOT_PATH = "/storage/emulated/0";

    public static volatile SplitStorage instance;
    /**
     * Set once in the constructor and never changed afterwards; is64Bit here describes the device,
     * not a plugin.
     */
    public boolean inMarketSandbox = false;
    public boolean is64Bit = true;
    /**
     * packageNames records every configured name, installed or not. pluginInfos holds only
     * installed plugins, and in the sandbox only those whose data directory is a split directory.
     */
    public List<String> packageNames = new ArrayList<>();
    public HashMap<String, GameInfo> pluginInfos = new HashMap<>();
    /**
     * The plugin currently in use, set through setCurrent. The background architecture check also
     * writes its is64Bit.
     */
    public GameInfo currentInfo = null;

    public SplitStorage() {
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Running inside the market sandbox is inferred only from the external storage path
        // containing the market package name.
        if (externalPath != null && externalPath.contains("com.lion.market")) {
            inMarketSandbox = true;
        } else {
            inMarketSandbox = false;
        }
        // SUPPORTED_64_BIT_ABIS exists only from Lollipop on, so older devices count as 32-bit; a
        // non-empty list means the device runs 64-bit code.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            is64Bit = Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
        } else {
            is64Bit = false;
        }
    }

    public static final SplitStorage getInstance() {
        if (instance == null) {
            synchronized (SplitStorage.class) {
                if (instance == null) {
                    instance = new SplitStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the last path segment of this app's data directory as the user id. A data directory
     * ending in "/12" gives "12".
     */
    private String getDataDirId() {
        String dataDirId;
        try {
            String absDataDir = App.getInstance().getApplicationInfo().dataDir;
            String[] split = absDataDir.split("/");
            dataDirId = split[split.length - 1];
            // 验证
            int id = Integer.parseInt(dataDirId);
        } catch (Exception e) {
            e.printStackTrace();
            dataDirId = DEFAULT_USER_ID;
        }
        return dataDirId;
    }

    /**
     * 判断是否为 arm64 的apk
     */
    private boolean hasArm64Lib(File apkFile) {
        // On a device without 64-bit ABIs the archive is never opened. Otherwise an entry whose
        // name starts with "lib" and contains both "arm" and "64", such as
        // "lib/arm64-v8a/libgame.so", marks the apk as arm64. An unreadable archive gives false.
        if (!is64Bit) {
            return false;
        }
        boolean ret = false;
        try {
            ZipFile zipFile = new ZipFile(apkFile);
            List<FileHeader> fileHeaders = zipFile.getFileHeaders();
            for (FileHeader file : fileHeaders ) {
                String fileName = file.getFileName();
                if (fileName.startsWith("lib") && fileName.contains("arm") && fileName.contains("64")) {
                    ret = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 在默认的根目录是否存在指定的包名包目录
     */
    private boolean existsInDefaultStorage(String packageName) {
        return existsInStorage(GAME_ROOT_PATH, packageName);
    }

    /**
     * Looks for the package folder first directly under the 64-bit and the 32-bit scopedStorage
     * roots. It then looks one level down, inside every subfolder of each root, and returns on the
     * first hit. A missing root lists as null and is skipped, and any exception gives false.
     */
    private boolean existsInStorage(String rootPath, String packageName) {
        try {
            boolean exists = false;

            String scopedRootPath = rootPath + "/Android/media/com.lion.market/scopedStorage";
            String scoped32RootPath = rootPath + "/Android/media/com.lion.market.space_ap/scopedStorage";


            File scopedRootFile = new File(scopedRootPath);
            File scoped32RootFile = new File(scoped32RootPath);

            File packagePathFile = new File(scopedRootFile, packageName);
            File package32PathFile = new File(scoped32RootFile, packageName);

            if (packagePathFile.exists() || package32PathFile.exists()) {
                return true;
            } else {
                File[] userIdPathFiles = scopedRootFile.listFiles();
                if (userIdPathFiles != null && userIdPathFiles.length > 0) {
                    for (File userIdPathFile : userIdPathFiles) {
                        File file = new File(userIdPathFile, packageName);
                        if (file.exists()) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (exists) {
                    return true;
                }

                File[] userId32PathFiles = scoped32RootFile.listFiles();
                if (userId32PathFiles != null && userId32PathFiles.length > 0) {
                    for (File userId32PathFile : userId32PathFiles) {
                        File file = new File(userId32PathFile, packageName);
                        if (file.exists()) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (exists) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 检查插件析apk文件是否为arm64
     */
    private void checkArchitectureAsync(final String packageName, PackageInfo packageInfo) {
        // Runs on the thread pool so the zip scan stays off the caller's thread. Results land in
        // shared objects later, so readers see the earlier flag until the scan finishes.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Starts true, so a failure before the scan (for example, the package is no longer
                // installed) leaves currentInfo marked 64-bit. The pluginInfos entry changes only
                // once the scan returns.
                boolean is64Bit = true;
                try {
                    PackageInfo info = PackageUtils.getPackageInfo(packageName);
                    File pluginFile = new File(info.applicationInfo.sourceDir);
                    is64Bit = hasArm64Lib(pluginFile);
                    pluginInfos.get(packageName).is64Bit = is64Bit;
                } catch (Exception ignored) {
                }
                // currentInfo may be a different object from the pluginInfos entry, so it is
                // updated separately when it names the same package.
                if (currentInfo != null
                        && TextUtils.equals(currentInfo.packageName, packageName)) {
                    currentInfo.is64Bit = is64Bit;
                }
            }
        });
    }

    public GameInfo getCurrentInfo() {
        return currentInfo;
    }

    public String getCurrentPackageName() {
        return currentInfo == null ? "" : currentInfo.packageName;
    }

    /**
     * 获取插件的隔离存储路径
     */
    public String getSplitDirectory(String packageName) {
        File root = new File("/data/data/com.lion.market/app_split");
        GameInfo pluginInfo = pluginInfos.get(packageName);
        // The plugin entry's flag wins over the device flag, so before loadInstalled runs the
        // device bitness decides. A 32-bit plugin gets the same pkg/userId layout with the market
        // package segment swapped for its .space_ap variant.
        boolean is64Bit = pluginInfo == null ? SplitStorage.this.is64Bit : pluginInfo.is64Bit;
        File dir;
        if (is64Bit) {
            dir = new File(root, packageName + "/" + getDataDirId());
        } else {
            String path = root.getAbsolutePath().replace("/com.lion.market/", "/com.lion.market.space_ap/");
            dir = new File(path, packageName + "/" + getDataDirId());
        }
        // The directory is created on demand as a side effect of the lookup.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 获取空间插件的隔离存储路径32
     */
    public String getSpaceApSplitDirectory(String packageName) {
        // Uses the same bitness choice as getSplitDirectory, but starts from the .space_ap data
        // directory.
        File root = new File("/data/data/com.lion.market.space_ap/app_split");
        GameInfo pluginInfo = pluginInfos.get(packageName);
        boolean is64Bit = pluginInfo == null ? SplitStorage.this.is64Bit : pluginInfo.is64Bit;
        File dir;
        if (is64Bit) {
            dir = new File(root, packageName + "/" + getDataDirId());
        } else {
            String path = root.getAbsolutePath().replace("/com.lion.market/", "/com.lion.market.space_ap/");
            dir = new File(path, packageName + "/" + getDataDirId());
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 获取安装列表
     */
    public List<GameInfo> getInstalledInfos() {
        return loadInstalled(false);
    }

    /**
     * 更新安装列表
     */
    public List<GameInfo> loadInstalled(boolean forceUpdate) {
        // Rebuilds only when forced or when nothing is cached. Both collections are cleared first,
        // so an empty config returns null and leaves them empty, and the next call rebuilds again.
        if (forceUpdate || pluginInfos.isEmpty()) {
            pluginInfos.clear();
            packageNames.clear();
            String str = AppConfigCache.getInstance().getConfig().supportPackageNames;
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            // Carriage returns are stripped so CRLF lists split cleanly: "a\r\nb" gives "a" and
            // "b".
            str = str.replace("\r", "");
            String[] packages = str.split("\n");
            for (String pkg : packages ) {
                // Every configured name is recorded, installed or not; containsPackage checks this
                // list.
                packageNames.add(pkg);

                PackageInfo packageInfo = PackageUtils.getPackageInfo(pkg);
                if (packageInfo != null) {
                    // 如果安装了
                    if (isInMarketSandbox()) {
                        // 那么只要那些在空间沙盒里面安装的插件
                        if (!isSplitDataDir(pkg, packageInfo.applicationInfo)) {
                            // 如果不是, 直接跳过
                            continue;
                        }
                    }
                    GameInfo info = new GameInfo();

                    info.name = PackageUtils.getAppName(packageInfo);
                    info.packageName = pkg;
                    info.versionCode = packageInfo.versionCode;
                    info.versionName = packageInfo.versionName;

                    // Keyed by package name, so a name listed twice gives one entry. The entry is
                    // stored before the architecture check starts, so the check can find it.
                    pluginInfos.put(pkg, info);

                    // 检查析安装包是否为arm64的
                    checkArchitectureAsync(pkg, packageInfo);
                }
            }
        }

        // Returns a fixed-size copy of the map's values in HashMap order, not config order. The
        // GameInfo objects are shared, so later is64Bit updates still show through.
        return Arrays.asList(pluginInfos.values().toArray(new GameInfo[0]));
    }

    /**
     * 获取软件隔离存储的实际存储路径
     */
    public String getStoragePath(String packageName) {
        // Outside the sandbox, the plugin uses the device's real external storage root.
        if (isInMarketSandbox()) {
            return getScopedStoragePath(packageName);
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * 获取插件的scoped路径
     */
    public String getScopedStoragePath(String packageName) {
        // useThreeDan turns on the newer layout, only when the market package is installed with a
        // versionCode of at least MIN_VERSION_CODE.
        boolean useThreeDan = false;
        PackageInfo packageInfo = PackageUtils.getPackageInfo("com.lion.market");
        if (packageInfo != null) {
            // 市场应用版本不低于 MIN_VERSION_CODE 时使用新路径
            if (packageInfo.versionCode >= MIN_VERSION_CODE) {
                useThreeDan = true;
            }
        }
        GameInfo gameInfo = pluginInfos.get(packageName);
        // 按插件架构选择目录
        boolean is64Bit = gameInfo == null ? SplitStorage.this.is64Bit : gameInfo.is64Bit;

        String userId = getDataDirId();
        // A package that already has a folder in the legacy layout keeps that layout even when the
        // newer one is enabled.
        boolean exist = existsInDefaultStorage(packageName);
        File pkgDir;
        // Legacy layout: GAME_ROOT_PATH/Android/media/<market or .space_ap
        // package>/scopedStorage/<pkg>, with "<userId>/" inserted before the package when the id
        // is not "0". Newer layout: GAME_ROOT_PATH/<market or .space_ap package>/<userId>, with no
        // package segment. For example, user "10", 64-bit, legacy gives
        // .../scopedStorage/10/com.x.
        if (!useThreeDan || exist) {
            String path = String.format("%s/Android/media/%s/scopedStorage/%s",
                    GAME_ROOT_PATH, !is64Bit ? "com.lion.market.space_ap" : "com.lion.market",
                    !TextUtils.equals(userId, DEFAULT_USER_ID) ? userId + File.separator + packageName : packageName
            );
            pkgDir = new File(path);
        } else {
            String path = String.format("%s/%s/%s",
                    GAME_ROOT_PATH, !is64Bit ? "com.lion.market.space_ap" : "com.lion.market", userId);
            pkgDir = new File(path);
        }
        // Created on demand before the path is returned.
        if (!pkgDir.exists()) {
            pkgDir.mkdirs();
        }
        return pkgDir.getAbsolutePath();
    }

    /**
     * Checks the list filled by loadInstalled, so it is false for every name until that has run.
     */
    public boolean containsPackage(String packageName) {
        return packageNames.contains(packageName);
    }

    public boolean isInMarketSandbox() {
        return inMarketSandbox;
    }

    /**
     * Substring match on either owner's app_split/<pkg> segment: a data directory containing
     * "<owner>/app_split/com.x" matches "com.x". A null info or null dataDir gives false.
     */
    public boolean isSplitDataDir(String packageName, ApplicationInfo applicationInfo) {
        if (applicationInfo == null || applicationInfo.dataDir == null) {
            return false;
        }
        return applicationInfo.dataDir.contains(String.format(APP_SPLIT_FORMAT, "com.lion.market.space_ap", packageName)) ||
                applicationInfo.dataDir.contains(String.format(APP_SPLIT_FORMAT, "com.lion.market", packageName));
    }

    /**
     * Same match as isSplitDataDir, on a raw path string; a null or empty path gives false.
     */
    public boolean isSplitPath(String packageName, String dataDir) {
        if (TextUtils.isEmpty(dataDir)) {
            return false;
        } else {
            return dataDir.contains(String.format(APP_SPLIT_FORMAT, "com.lion.market.space_ap", packageName)) ||
                    dataDir.contains(String.format(APP_SPLIT_FORMAT, "com.lion.market", packageName));
        }
    }

    public void clearCurrent() {
        currentInfo = null;
    }

    public void setCurrent(GameInfo infoBean) {
        currentInfo = infoBean;
    }

    /**
     * Returns true when the map is empty or the entry was removed, and false only when entries
     * exist but none matches. packageNames is left as it is.
     */
    public boolean removePackage(String packageName) {
        if (pluginInfos.isEmpty()) {
            return true;
        }
        if (pluginInfos.containsKey(packageName)) {
            pluginInfos.remove(packageName);
            return true;
        }
        return false;
    }
}
