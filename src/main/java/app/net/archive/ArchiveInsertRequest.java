/*
 * Collects the fields of a new archive record for upload and returns a string result. The
 * constructor fills the account from the logged-in user and a fixed archive type of 1. The setters
 * fill the rest, each overwriting its own field, and setPackageInfo reads the version and label
 * from the installed package.
 */
package app.net.archive;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.auth.login.AuthorizedLoginHelper;

import base.net.request.SingleRequest;

import base.utils.PackageUtils;

/**
 * 上传存档信息
 */
public class ArchiveInsertRequest extends SingleRequest<String> {

    public ArchiveInsertRequest() {
        params.accountId = AuthorizedLoginHelper.getInstance().getUserId();
        params.archiveType = String.valueOf(1);
    }

    public void setSource(String source) {
        params.source = source;
    }

    public void setName(String name) {
        params.name = name;
    }

    public void setPackageInfo(String packageName) {
        try {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName);
            // packageName is set before the package info is dereferenced. If that info is null,
            // the exception is swallowed with packageName already set and the version and label
            // fields left as they were.
            params.packageName = packageName;
            params.versionCode = String.valueOf(packageInfo.versionCode);
            params.versionName = packageInfo.versionName;
            params.appLabel = PackageUtils.getAppName(packageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeviceModel(String deviceModel) {
        params.deviceModel = deviceModel;
    }

    public void setTime(long time) {
        params.time = String.valueOf(time);
    }

    public void setExtra(String extra) {
        params.extra = extra;
    }

    public void setCount(int count) {
        params.count = String.valueOf(count);
    }

    public void setVersionTag(String tag) {
        params.versionTag = tag;
    }

    public void setRemark(String remark) {
        params.remark = remark;
    }

    public void setTitle(String title) {
        // An empty title, or an empty description below, is ignored, so any value set earlier is
        // kept.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        params.title = title;
    }

    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            return;
        }
        params.description = description;
    }

    @Override
    public String getMethodName() {
        return "v3.migaArchive.insert";
    }
}
