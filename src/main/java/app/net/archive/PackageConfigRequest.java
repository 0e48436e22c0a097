/*
 * Queries the package configuration as ArchiveInfo, using the package name and version that the
 * caller sets. Unlike most requests here, it does not override caching or retry.
 */
package app.net.archive;

import app.model.archive.ArchiveInfo;

import base.net.request.SingleRequest;

/**
 * 包配置查询
 */
public class PackageConfigRequest extends SingleRequest<ArchiveInfo> {

    public static final String API_VERSION = "7";

    public PackageConfigRequest() {
    }

    public void setPackageName(String packageName) {
        params.packageName = packageName;
    }

    public void setVersion(String version) {
        params.version = version;
    }

    @Override
    public String getMethodName() {
        return "v3.tool.PackageConfig.queryByPackageName";
    }
}
