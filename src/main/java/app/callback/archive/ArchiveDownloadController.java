package app.callback.archive;

import android.content.Context;

import app.archive.list.ArchiveItemHolder;
import app.model.archive.Archive;

/**
 * What an archive row asks of its list: download, resume, use, open, and the row's holder for
 * an archive.
 */
public interface ArchiveDownloadController {

    void startDownload(Context context, Archive archive);

    void resumeDownload(Context context, Archive archive);

    void useArchive(Context context, Archive archive);

    void showDetail(Context context);

    boolean isDownloading();

    boolean isReady();

    void reset();

    void onStateChanged(Archive archive, ArchiveItemHolder holder);
}
