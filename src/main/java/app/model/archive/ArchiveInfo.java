/*
 * Carries per-package settings parsed by fastjson; its integer flags are read through helpers that
 * compare them with FLAG_ENABLED.
 */
package app.model.archive;

import com.alibaba.fastjson.annotation.JSONField;

public class ArchiveInfo {
    public static final int FLAG_DISABLED = 0;
    public static final int FLAG_ENABLED = 1;

    @JSONField(name = "staticConfigUrl")
    public String staticConfigUrl;
    @JSONField(name = "encFlag")
    public int encFlag;
    /**
     * Bound to the JSON key spelled exactly as shown, which differs from the field name.
     */
    @JSONField(name = "redirecteGameFile")
    public int redirectGameFlag;
    @JSONField(name = "packageName")
    public String packageName;
    @JSONField(name = "versionCode")
    public int versionCode;
    @JSONField(name = "minVersionCode")
    public int minVersionCode;
    @JSONField(name = "versionName")
    public String versionName;
    @JSONField(name = "appName")
    public String appName;
    /**
     * Defaults to 1, so isShared is true when the JSON omits shareFlag.
     */
    @JSONField(name = "shareFlag")
    public int shareFlag = 1;
    @JSONField(name = "sign")
    public String sign;

    public String getStaticConfigUrl() {
        return staticConfigUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Splits on commas, so "a,b" gives two parts and a value with no comma gives one part; sign
     * must be set before the call.
     */
    public String[] getSignParts() {
        return sign.split(",");
    }

    public boolean isForceUpdate() {
        return false;
    }

    /**
     * Any value other than 1, including the default 0, counts as off.
     */
    public boolean isEncrypted() {
        return encFlag == FLAG_ENABLED;
    }

    public boolean isRedirected() {
        return redirectGameFlag == FLAG_ENABLED;
    }

    public boolean isShared() {
        return FLAG_ENABLED == shareFlag;
    }
}
