/*
 * Starts a download of one archive for the detail screen and then asks the presenter to open it
 * once the download succeeds. The presenter and archive are kept in fields because the callback
 * that run creates reads them back.
 */
package app.archive.ui;

import app.callback.archive.ArchiveListenerAdapter;
import app.archive2.ArchiveAction;
import app.model.archive.Archive;
import app.trial.SplitStorage;
import app.core.tool.manager.archive.task.download.DownloadTaskManager;

class ArchiveDownloadRunnable implements Runnable {

    final ArchiveDetailPresenter presenter;
    final Archive archive;

    public ArchiveDownloadRunnable(ArchiveDetailPresenter presenter, Archive archive) {
        this.presenter = presenter;
        this.archive = archive;
    }

    @Override
    public void run() {
        // The callback keeps a reference to this runnable, so these fields must stay set for as
        // long as the download can still report success.
        ArchiveListenerAdapter downloadCallback = new DetailDownloadCallback(this);
        DownloadTaskManager.getInstance().download(presenter.hostActivity(), SplitStorage.getInstance().getCurrentPackageName(), archive, ArchiveAction.TYPE_DOWN, downloadCallback);
    }
}
