package base.utils;

import android.os.Build;

/**
 * How this Android version lets the app reach other apps' folders under Android/data.
 */
public class AppEnv {

    /**
     * From Android 11 (R) Android/data is closed to plain file access and is reached through the
     * document tree the user grants.
     */
    public static boolean needsDocumentAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * From Android 13 (T) the grant is made per package folder (Android/data/<package>) rather
     * than for Android/data as a whole.
     */
    public static boolean usesPackageDataTree() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
