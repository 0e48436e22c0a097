package core.lib.base.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions. The permission screen carries the permissions it asks
 * for in its intent (KEY_PERMISSIONS); without them the storage permissions are meant.
 */
public class PermissionUtils {
    public static final String KEY_PERMISSIONS = "permissions";
    public static final int REQUEST_CODE = 1002;

    public final Fragment fragment;

    public PermissionUtils(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Asks for those of the screen's permissions that are not granted yet; the answer comes to
     * the fragment's onRequestPermissionsResult.
     */
    public void request() {
        Activity activity = fragment.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : getPermissions(activity)) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Whether the permissions the context's screen asks for (the storage ones when it names
     * none) are all granted.
     */
    public static boolean check(Context context) {
        return check(context, getPermissions(context));
    }

    public static boolean check(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String[] getPermissions(Context context) {
        if (context instanceof Activity) {
            String[] permissions = ((Activity) context).getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            if (permissions != null && permissions.length > 0) {
                return permissions;
            }
        }
        return getStoragePermissions();
    }

    /**
     * Reading the device's pictures and videos: the media permissions from Android 13, the
     * storage read permission before, and the write permission too up to Android 10.
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
