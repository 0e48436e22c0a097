/*
 * Reacts to a finished download by opening the archive through the runnable's presenter. Any other
 * download event is left to the adapter.
 */
package app.archive.ui;

import app.callback.archive.ArchiveListenerAdapter;

class DetailDownloadCallback extends ArchiveListenerAdapter {
    final ArchiveDownloadRunnable runnable;

    public DetailDownloadCallback(ArchiveDownloadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDownloadSuc() {
        // The archive opened here is the same one that ArchiveDownloadRunnable passed to the
        // download call.
        runnable.presenter.openArchive(runnable.archive);
    }
}
