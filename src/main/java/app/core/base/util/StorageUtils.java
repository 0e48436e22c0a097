package app.core.base.util;

import android.content.Context;
import android.os.Environment;

import com.ralrivia.tool.app.App;

import java.io.File;

/**
 * The app's directories: the download cache for archives, folders for images and packed
 * archives, and the public pictures folder where viewed pictures are saved.
 */
public class StorageUtils {
    public static final String DIR_ARCHIVE_CACHE = "archive";
    public static final String DIR_IMAGE = "image";
    public static final String DIR_ARCHIVE = "archive";
    public static final String DIR_PICTURE_SAVE = "MigaArchive";

    /**
     * The file an archive with this cache key is downloaded to.
     */
    public static File getCacheFile(String key) {
        return new File(getDir(App.getInstance(), DIR_ARCHIVE_CACHE, true), key);
    }

    public static File getImageDir(Context context, boolean cache) {
        return getDir(context, DIR_IMAGE, cache);
    }

    /**
     * Where archives packed on this device are written before upload.
     */
    public static File getArchiveDir(Context context, boolean cache) {
        return getDir(context, DIR_ARCHIVE, cache);
    }

    /**
     * The public pictures folder of this app, created when missing; "" when external storage
     * cannot be written.
     */
    public static String getPictureSaveDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                DIR_PICTURE_SAVE);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    /**
     * A named folder of the app on external storage (internal storage when that is missing):
     * under the cache folder when cache is set, else under the files folder. Created when missing.
     */
    private static File getDir(Context context, String name, boolean cache) {
        File root = cache ? context.getExternalCacheDir() : context.getExternalFilesDir(null);
        if (root == null) {
            root = cache ? context.getCacheDir() : context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
