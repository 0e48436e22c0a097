package com.ralrivia.base.bean.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.core.app.BundleCompat;

import com.ralrivia.base.activity.TransparentActivity;

import app.fragment.permission.PermissionRequestFragment;
import app.launcher.ActivityLauncher;
import base.listener.PermissionCallback;
import core.lib.base.utils.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What an action needs: the permissions, an optional tip, and the callback that runs the action.
 * request runs the callback at once when all are granted; otherwise the permission screen asks,
 * and the callback hears its answer.
 */
public class PermissionBean {
    public final List<String> permissions = new ArrayList<>();
    public String tip;
    public PermissionCallback callback;

    public PermissionBean addStoragePermission() {
        for (String permission : PermissionUtils.getStoragePermissions()) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        return this;
    }

    public PermissionBean addCameraPermission() {
        if (!permissions.contains(Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
        }
        return this;
    }

    public PermissionBean setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public PermissionBean setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request(Context context) {
        String[] asked = permissions.toArray(new String[0]);
        if (PermissionUtils.check(context, asked)) {
            try {
                callback.onCheckPermissionSuccess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, TransparentActivity.class);
        Bundle bundle = new Bundle();
        BundleCompat.putBinder(bundle, "binder", callback.asBinder());
        bundle.putStringArray(PermissionUtils.KEY_PERMISSIONS, asked);
        bundle.putString(PermissionRequestFragment.KEY_TIP, tip);
        intent.putExtras(bundle);
        intent.putExtra("has_title", false);
        ActivityLauncher.startFragment(context, PermissionRequestFragment.class, intent);
    }
}
