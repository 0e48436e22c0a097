package base.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.core.base.util.ToastUtil;

import java.io.File;

/**
 * Hands a downloaded APK to an installer, and copies text to the clipboard.
 */
public class ApkInstaller {
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * The market app, which installs games into its sandbox space.
     */
    public static final String MARKET_PACKAGE = "com.lion.market";

    /**
     * Opens the system installer for the APK.
     */
    public static void install(Context context, String apkPath) {
        startInstall(context, buildInstallIntent(context, apkPath));
    }

    /**
     * Hands the APK to the market app so the game is installed into its sandbox; without the
     * market app the system installer takes it.
     */
    public static void installSplit(Context context, String apkPath) {
        Intent intent = buildInstallIntent(context, apkPath);
        intent.setPackage(MARKET_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        startInstall(context, intent);
    }

    private static Intent buildInstallIntent(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void startInstall(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the text on the clipboard; showToast repeats it in a toast.
     */
    public static void copyText(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || text == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        if (showToast) {
            ToastUtil.getInstance().show(text);
        }
    }
}
