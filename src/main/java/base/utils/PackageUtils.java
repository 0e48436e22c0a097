package base.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralrivia.tool.app.App;

/**
 * Looks up installed packages through the app's package manager.
 */
public class PackageUtils {

    /**
     * The installed package of this name, or null when it is not installed.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The label the launcher shows; the package name when the package has no label.
     */
    public static String getAppName(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return "";
        }
        if (packageInfo.applicationInfo == null) {
            return packageInfo.packageName;
        }
        CharSequence label = packageInfo.applicationInfo.loadLabel(App.getInstance().getPackageManager());
        return label == null ? packageInfo.packageName : label.toString();
    }

    public static Drawable getAppIcon(PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        return packageInfo.applicationInfo.loadIcon(App.getInstance().getPackageManager());
    }
}
