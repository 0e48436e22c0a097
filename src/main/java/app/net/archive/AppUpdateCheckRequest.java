/*
 * Builds a paged request asking the server whether the named installed app has an update. It sends
 * the app's package name, version name and version code as a one-item app array. Responses are
 * neither cached nor retried.
 */
package app.net.archive;

import android.content.pm.PackageInfo;

import base.bean.game.GameInfo;

import base.net.request.PageRequest;

import base.utils.PackageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * app 更新检查
 */
public class AppUpdateCheckRequest extends PageRequest<GameInfo> {


    public AppUpdateCheckRequest(String packageName) {

        setPackageName(packageName);

    }

    public void setPackageName(String packageName) {
        params.packageName = packageName;
        JSONArray value = new JSONArray();
        PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName);
        // When no package info is found, the array stays empty, so apps is sent with no entries
        // while packageName is still set.
        if (packageInfo != null) {
            try {
                JSONObject item = new JSONObject();
                item.put("package_name", packageInfo.packageName);
                item.put("version_name", packageInfo.versionName);
                item.put("version_code", packageInfo.versionCode);
                value.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.apps = value;
    }

    @Override
    public String getMethodName() {
        return "v3.app.checkUpdates";
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }
}
