/*
 * Relays the outcome of a package check to a remote callback passed in through the arguments
 * bundle, then finishes. readArguments must run first: it stores the package name and wraps the
 * "binder" entry as remoteCallback, and it calls finish when that entry is missing. applyPackage
 * makes the given game current in SplitStorage and raises a queue task-changed event only when the
 * package name changes. It reports success on every path.
 */
package app.check;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.BundleCompat;

import app.callback.check.CheckResultListener;
import app.event.queue.QueueEvents;
import app.trial.SplitStorage;
import base.bean.game.GameInfo;
import base.view.core.SimpleView;
import core.presenter.ArchivePresenterContract;

/**
 * 简介：需要检验包名的Presenter
 */
public class PackageCheckPresenter extends ArchivePresenterContract<SimpleView> implements
        CheckResultListener {

    public String packageName;
    public CheckResultListener remoteCallback;

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Bundle.getString gives null when there is no "package_name" entry, and getPackageName
        // passes that through unchanged.
        packageName = bundle.getString("package_name");
        IBinder binder = BundleCompat.getBinder(bundle, "binder");
        if (binder == null) {
            // finish does not return from this method, so the wrapping below still runs; both
            // outcome methods check remoteCallback for null before using it.
            finish();
        }
        remoteCallback = CheckResultListener.Stub.asInterface(binder);
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public void onCheckFail() {
        try {
            if (remoteCallback != null) {
                try {
                    // A failing remote call, such as one to a process that has died, is only
                    // logged. finish below runs either way, so the presenter closes after every
                    // report.
                    remoteCallback.onCheckFail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void onCheckSuccess() {
        try {
            if (remoteCallback != null) {
                try {
                    remoteCallback.onCheckSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    public void applyPackage(GameInfo info) {
        if (info == null) {
            onCheckSuccess();
            return;
        }
        GameInfo current = SplitStorage.getInstance().getCurrentInfo();
        // TextUtils.equals treats two nulls as equal, so a stored game and a new game that both
        // lack a package name count as the same, and no event fires.
        if (current == null || !TextUtils.equals(current.packageName, info.packageName)) {
            SplitStorage.getInstance().setCurrent(info);
            QueueEvents.getInstance().onTaskChanged(info);
        }
        onCheckSuccess();
    }
}
