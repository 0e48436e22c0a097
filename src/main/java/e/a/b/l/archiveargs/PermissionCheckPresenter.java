/*
 * Presenter that checks a permission through PermissionUtils each time it resumes, relays the
 * outcome to a PermissionCallback taken from the launch Bundle, then finishes. readArguments has
 * to run first so the callback is set; when the check passes the callback hears success at once,
 * otherwise the request goes through permissionHelper and its result arrives through the two
 * callback methods below.
 */
package e.a.b.l.archiveargs;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

import base.listener.PermissionCallback;
import core.presenter.ArchivePresenterContract;
import core.lib.base.utils.permission.PermissionUtils;
import app.view.archive.tips.ArchiveTipsActionView;

public class PermissionCheckPresenter extends ArchivePresenterContract<ArchiveTipsActionView> implements PermissionCallback {
    public PermissionCallback callback;

    /**
     * Static form of the same test onResume performs, usable without an instance.
     */
    public static boolean hasPermission(Context context) {
        return PermissionUtils.check(context);
    }

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // The caller passes its callback across processes as a binder
        IBinder binder = BundleCompat.getBinder(bundle, "binder");
        if (binder != null) {
            this.callback = PermissionCallback.Stub.asInterface(binder);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.check(this.context)) {
            onCheckPermissionSuccess();
        } else {
            this.permissionHelper.request();
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onCheckPermissionFail() {
        // If no binder was passed, callback is null and this call throws; the catch swallows that
        // as well as any remote failure, so finish still runs.
        try {
            this.callback.onCheckPermissionFail();
        } catch (Exception ignored) {
        }
        finish();
    }

    @Override
    public void onCheckPermissionSuccess() {
        try {
            this.callback.onCheckPermissionSuccess();
        } catch (Exception ignored) {
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
