package core.shared.tool.download.helper;

import com.ralrivia.base.helper.download.VSDownloadFileBean;

/**
 * The states of an APK download that DownloadManager reports, on the main thread.
 */
public interface DownloadListener {

    void onDownloadQueued(VSDownloadFileBean bean);

    void onDownloadUpdated(VSDownloadFileBean bean);

    void onDownloadCompleted(VSDownloadFileBean bean);

    void onDownloadFailed(VSDownloadFileBean bean);

    /**
     * A message about the download, such as why it failed.
     */
    void onDownloadMessage(VSDownloadFileBean bean, String message);

    void onDownloadPaused(VSDownloadFileBean bean);

    void onDownloadCancelled(VSDownloadFileBean bean);
}
