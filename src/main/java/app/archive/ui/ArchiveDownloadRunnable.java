package app.archive.ui;

import app.callback.archive.ArchiveListenerAdapter;
import app.archive2.ArchiveAction;
import app.model.archive.Archive;
import app.trial.SplitStorage;
import app.core.tool.manager.archive.task.download.DownloadTaskManager;

class ArchiveDownloadRunnable implements Runnable {

    final ArchiveDetailPresenter fragment;
    final Archive archive;

    public ArchiveDownloadRunnable(ArchiveDetailPresenter fragment, Archive archive) {
        this.fragment = fragment;
        this.archive = archive;
    }

    @Override
    public void run() {
        ArchiveListenerAdapter downloadCallback = new DetailDownloadCallback(this);
        DownloadTaskManager.getInstance().download(fragment.hostActivity(), SplitStorage.getInstance().getCurrentPackageName(), archive, ArchiveAction.TYPE_DOWN, downloadCallback);
    }
}
