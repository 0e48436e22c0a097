/*
 * Finds an archive's downloaded file in the cache by its cache key, and counts the download as
 * complete only when that file is non-empty and its length equals archiveFileSize.
 */
package app.archive2;

import app.model.archive.Archive;
import app.core.base.util.StorageUtils;

import java.io.File;

/**
 * 归档下载结果
 */
public class DownloadFiles {

    public static final File getFile(Archive archive) {
        return StorageUtils.getCacheFile(archive.getCacheKey());
    }

    /**
     * 判断archive下载是否完整
     */
    public static boolean isComplete(Archive archive) {
        File file = getFile(archive);
        return file.length() > 0 && file.length() == archive.archiveFileSize;
    }
}
