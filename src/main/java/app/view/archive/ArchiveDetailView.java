package app.view.archive;

import app.callback.archive.DownloadProgressListener;

import app.model.archive.Archive;

import base.view.core.BaseListView;

/**
 * Archive list view that also receives download progress callbacks directly.
 */
public interface ArchiveDetailView extends BaseListView<Archive>, DownloadProgressListener {

    /**
     * Redraws the row of the archive with this cache key.
     */
    void refreshArchive(String cacheKey);

    /**
     * Reloads the list from its first page.
     */
    void refreshData();

}
