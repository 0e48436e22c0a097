package app.analytics.document;

import android.content.Context;
import android.net.Uri;

import app.archive2.ArchiveUtils;
import base.utils.AppEnv;

/**
 * URIs under Android/data in the external storage document tree, in the form ArchiveUtils reads:
 * the tree of Android/data as a whole, or from Android 13 the tree of one package's folder.
 */
public class DocumentPaths {

    /**
     * The granted tree of one package's folder, Android/data/<package>.
     */
    private static Uri getPackageTreeUri(String packageName) {
        return Uri.parse(ArchiveUtils.TREE_URI_PREFIX + ArchiveUtils.ANDROID_DATA_PREFIX + packageName);
    }

    /**
     * The folder Android/data/<package>, reached through the tree that this Android version
     * grants.
     */
    public static DocumentEntry getDataEntry(Context context, String packageName) {
        if (AppEnv.usesPackageDataTree()) {
            return DocumentEntry.ofTreeUri(context, getPackageTreeUri(packageName));
        }
        DocumentEntry dataEntry = DocumentEntry.ofTreeUri(context,
                Uri.parse(ArchiveUtils.TREE_URI_PREFIX + "Android%2Fdata"));
        return dataEntry.findEntry(packageName);
    }

    /**
     * The document for a path relative to the storage root, such as "Android/data/a.b/files/x",
     * in the tree of Android/data.
     */
    public static Uri getDataUri(String path) {
        return Uri.parse(ArchiveUtils.TREE_URI_PREFIX + ArchiveUtils.DATA_DOCUMENT_PREFIX + Uri.encode(path));
    }

    /**
     * The document for a path relative to the storage root, in the tree of the package's folder.
     */
    public static Uri getPackageDataUri(String path, String packageName) {
        return Uri.parse(getPackageTreeUri(packageName) + ArchiveUtils.DOCUMENT_PREFIX + Uri.encode(path));
    }
}
