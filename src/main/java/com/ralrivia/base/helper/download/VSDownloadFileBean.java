package com.ralrivia.base.helper.download;

import java.io.File;

/**
 * One file download: where from, where to, and how far it has come.
 */
public class VSDownloadFileBean {
    public String url;
    public File file;
    /**
     * The package the file belongs to, with the version it brings (APKs).
     */
    public String packageName;
    public int versionCode;
    /**
     * The expected length, replaced by the server's once it answers; 0 while unknown.
     */
    public long totalLength;
    public volatile long downloadedLength;
    public boolean running;

    public long getDownloadedLength() {
        return downloadedLength;
    }
}
