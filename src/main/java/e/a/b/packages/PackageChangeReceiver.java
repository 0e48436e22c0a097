/*
 * Listens for package add and remove broadcasts and turns each into an event on one of two
 * singletons: the CC-prefixed actions go to CountEvents, the standard Android actions to
 * FolderEvents, each carrying the package name taken from the intent data. register builds and
 * registers a new receiver on every call, so calling it twice delivers each broadcast twice.
 */
package e.a.b.packages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import base.helper.LogUtil;
import app.event.folder.CountEvents;
import app.event.folder.FolderEvents;

public class PackageChangeReceiver extends BroadcastReceiver {
    public static final String packageAddedAction = "CC.android.intent.action.PACKAGE_ADDED";
    public static final String packageRemovedAction = "CC.android.intent.action.PACKAGE_REMOVED";
    public static final String tag = PackageChangeReceiver.class.getSimpleName();

    public static void register(Context context) {
        PackageChangeReceiver packageChangeReceiver = new PackageChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(packageAddedAction);
        intentFilter.addAction(packageRemovedAction);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Because the filter names a data scheme, only intents carrying a package: URI match; the
        // prefixed actions must be sent with such data too or they never arrive.
        intentFilter.addDataScheme("package");
        // The prefixed actions come from another app, so from Android 13 the receiver must be
        // registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(packageChangeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(packageChangeReceiver, intentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                // For package:com.example.app the scheme-specific part is com.example.app. A
                // missing data URI throws here and is caught below, so that broadcast is dropped
                // after its stack trace is printed.
                String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
                if (!TextUtils.isEmpty(schemeSpecificPart)) {
                    LogUtil.log(tag, action, schemeSpecificPart);
                    if (packageAddedAction.equals(action)) {
                        // The count events are both passed 0 as their second argument.
                        CountEvents.getInstance().onCountAdded(schemeSpecificPart, 0);
                    } else if (packageRemovedAction.equals(action)) {
                        CountEvents.getInstance().onCountRemoved(schemeSpecificPart, 0);
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        FolderEvents.getInstance().onFolderRemoved(schemeSpecificPart);
                    } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        FolderEvents.getInstance().onFolderAdded(schemeSpecificPart);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
