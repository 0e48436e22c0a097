package com.ralrivia.tool.bean.archive;

import app.model.archive.Archive;
import base.utils.JsonUtils;

import java.io.File;

/**
 * One downloaded archive of one game, as stored by ArchiveDownDao: keyed by the archive's cache
 * key and the game's package name, with the archive itself kept as JSON in ext.
 */
public class ArchiveDownloadFileBean {
    /**
     * The archive's cache key.
     */
    public String primaryKey;
    /**
     * The game the archive was downloaded for.
     */
    public String packageName;
    public int result;
    public String ext;
    /**
     * The downloaded archive file in the cache.
     */
    public File file;
    public Archive archive;
    /**
     * Marked in the batch delete of my downloads.
     */
    public boolean selected;

    /**
     * The archive as JSON, the form the ext column holds.
     */
    public String toJson() {
        return JsonUtils.getInstance().toJson(archive, Archive.class);
    }

    /**
     * Bytes of the archive file on disk; 0 when it is missing.
     */
    public long getDownloadedSize() {
        return file == null ? 0 : file.length();
    }
}
