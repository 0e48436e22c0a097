/*
 * Starts a download of one archive for the list screen and, once it succeeds, has the presenter
 * use that archive. run wraps this object in a ListDownloadCallback, which reads presenter and
 * archive back from these fields when the download reports success.
 */
package app.archive.ui;

import app.callback.archive.ArchiveListenerAdapter;
import app.archive2.ArchiveAction;
import app.model.archive.Archive;
import app.trial.SplitStorage;
import app.core.tool.manager.archive.task.download.DownloadTaskManager;

class ListDownloadRunnable implements Runnable {
    final ArchiveListPresenter presenter;
    final Archive archive;

    public ListDownloadRunnable(ArchiveListPresenter presenter, Archive archive) {
        this.presenter = presenter;
        this.archive = archive;
    }

    @Override
    public void run() {
        ArchiveListenerAdapter downloadCallback = new ListDownloadCallback(this);
        // The download runs with the host activity, the package name SplitStorage reports as
        // current, and TYPE_DOWN as the action.
        DownloadTaskManager.getInstance().download(presenter.hostActivity(), SplitStorage.getInstance().getCurrentPackageName(), archive, ArchiveAction.TYPE_DOWN, downloadCallback);
    }
}
