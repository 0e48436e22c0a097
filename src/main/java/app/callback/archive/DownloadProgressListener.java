package app.callback.archive;

/**
 * Progress of an archive download, each call carrying the archive's cache key.
 */
public interface DownloadProgressListener {

    void onDownloadStart(String cacheKey);

    void onProgress(String cacheKey, long progress, long total);

    void onDownloadComplete(String cacheKey);

    void onDownloadError(String cacheKey);
}
