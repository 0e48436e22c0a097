/*
 * A base presenter whose lifecycle hooks are empty for subclasses to override, plus helpers that
 * reach the screen's context and activity. The resource and string helpers use context directly
 * and throw NullPointerException while it is unset.
 */
package core.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import core.lib.base.utils.permission.PermissionUtils;

/**
 * 界面的Presenter基类。由界面（BaseFragment）创建，界面把自己交给 view，
 * 并在附着时交出 activity / context；参数由 readArguments 读入。
 */
public class ArchivePresenterContract<V> {

    public V view;
    public Activity activity;
    public Context context;

    /**
     * Asks the user for runtime permissions; set by the permission screen
     */
    public PermissionUtils permissionHelper;

    /**
     * 读取界面参数（界面的 arguments，由Activity启动时即 intent 的 extras）
     */
    public void readArguments(Bundle arguments) {
    }

    /**
     * 界面创建时调用，在此注册监听
     */
    public void onRegister() {
    }

    /**
     * 界面销毁时调用，在此注销监听
     */
    public void onUnregister() {
    }

    /**
     * 加载数据
     */
    public void loadData() {
    }

    /**
     * 界面（页面）显示时调用
     */
    public void onShow() {
    }

    public void onResume() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 关闭界面所在的Activity
     */
    public void finish() {
        // With no activity set, closing is skipped instead of failing.
        if (activity != null) {
            activity.finish();
        }
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
