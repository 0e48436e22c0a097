/*
 * Reacts to a finished download from the list screen by passing the runnable's archive to the
 * presenter's useArchive. Other events are left to the adapter.
 */
package app.archive.ui;

import app.callback.archive.ArchiveListenerAdapter;

class ListDownloadCallback extends ArchiveListenerAdapter {
    final ListDownloadRunnable runnable;

    public ListDownloadCallback(ListDownloadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDownloadSuc() {
        runnable.presenter.useArchive(runnable.archive);
    }
}
