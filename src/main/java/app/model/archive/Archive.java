/*
 * Holds one archive record parsed by fastjson, with each field bound to its JSON key by a
 * JSONField annotation. Helper methods derive display values and states from those fields. Only
 * getCacheKey writes state: it stores a hash in cachedKey and reuses it afterwards.
 */
package app.model.archive;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralrivia.base.bean.community.PhotoBean;

import base.util.HashUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Archive implements Serializable {
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    public static final int ENCRYPT_ON = 1;
    public static final int NO_ID = -1;
    public static final int INVALID_ID = -2;
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_PASSED = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_OFFLINE = 3;
    public static final int DESCRIPTION_MAX_LENGTH = 44;
    public static final String ENABLED_VALUE = "1";
    public static final String PKG_TOCA_LIFE_WORLD = "com.tocaboca.tocalifeworld";
    public static final String PKG_SSIMULATOR_SHIBA = "jp.garud.ssimulator.shiba";
    public static final String PKG_SAKURA_TOOL = "sakura.tool";
    public static final String JSON_KEY_ARCHIVE_NAME = "archiveName";
    public static final String JSON_KEY_CREATOR = "creator";

    @JSONField(name = "packageName")
    public String packageName;
    @JSONField(name = "archiveName")
    public String archiveName;
    @JSONField(name = "versionName")
    public String versionName;
    /**
     * Uses the JSON_KEY_CREATOR constant, so changing that constant also changes the key that is
     * read and written here.
     */
    @JSONField(name = JSON_KEY_CREATOR)
    public String creator;
    @JSONField(name = "creatorId")
    public String creatorId;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "versionCode")
    public int versionCode;
    @JSONField(name = "updateDateTimeMillis")
    public long updateTimeMillis;
    @JSONField(name = "staticModuleVideo")
    public String staticModuleVideo;
    @JSONField(name = "staticModuleVideoIcon")
    public String staticModuleVideoIcon;
    @JSONField(name = "staticArchiveFile")
    public String staticArchiveFile;
    @JSONField(name = "archiveDescription")
    public String archiveDescription;
    @JSONField(name = "archiveFileSize")
    public long archiveFileSize;
    /**
     * Defaults to ENCRYPT_ON, so isEncrypted stays true when the parsed JSON has no encryptStatus.
     */
    @JSONField(name = "encryptStatus")
    public int encryptStatus = ENCRYPT_ON;
    @JSONField(name = "publishStatus")
    public int publishStatus;
    @JSONField(name = "unpassReason")
    public String unpassReason;
    @JSONField(name = "singletonType")
    public int singletonType;
    @JSONField(name = "categorys")
    public ArrayList<ArchiveCategory> categories;
    @JSONField(name = "staticArchiveWatermarkPics")
    public ArrayList<PhotoBean> watermarkPics;
    @JSONField(name = "archiveWatermarkPic")
    public ArrayList<PhotoBean> archiveWatermarkPic;
    /**
     * Left out of fastjson output, but it is not transient, so Java serialization still carries
     * it.
     */
    @JSONField(serialize = false)
    public String cachedKey;

    /**
     * True only when the installed version is strictly lower than this record's: installed
     * versionCode 5 against 7 gives true, and 7 against 7 gives false. A null PackageInfo gives
     * false.
     */
    public boolean isOlderThan(PackageInfo info) {
        return info != null && info.versionCode < versionCode;
    }

    /**
     * Reads watermarkPics, not archiveWatermarkPic, and returns an empty string instead of null
     * when the list is null or empty.
     */
    public String getFirstPicUrl() {
        return watermarkPics != null && !watermarkPics.isEmpty() ? watermarkPics.get(0).url : "";
    }

    public int getPicCount() {
        return watermarkPics == null ? 0 : watermarkPics.size();
    }

    /**
     * Computes the key once and then reuses it: with id 12 and staticArchiveFile "x.zip" it hashes
     * "12_x.zip" and returns cachedKey on later calls. If there is no file and no earlier key, it
     * returns cachedKey unchanged and tries again on the next call. Later changes to id or the
     * file do not refresh a key already stored.
     */
    public String getCacheKey() {
        if (!TextUtils.isEmpty(cachedKey)) {
            return cachedKey;
        }
        if (!TextUtils.isEmpty(staticArchiveFile)) {
            cachedKey = HashUtils.hash(id + "_" + staticArchiveFile);
        }
        return cachedKey;
    }

    /**
     * 是否加密
     */
    public boolean isEncrypted() {
        return encryptStatus == ENCRYPT_ON;
    }

    /**
     * STATUS_PENDING and STATUS_PASSED both give false.
     */
    public boolean isOffShelf() {
        // Counts STATUS_OFFLINE (3) as well as STATUS_FAILED (2).
        return publishStatus == STATUS_OFFLINE || publishStatus == STATUS_FAILED;
    }

    /**
     * Any value other than TYPE_SINGLE counts, so TYPE_MULTI and the unset default 0 both give
     * true.
     */
    public boolean isNotSingleton() {
        return singletonType != TYPE_SINGLE;
    }
}
