package app.view.archive;

import app.model.archive.Archive;

import base.view.photo.PhotoChoiceView;

/**
 * Photo-choice view that also shows the archive, its download button and current/total progress.
 */
public interface ArchiveView extends PhotoChoiceView {

    void updateDownloadButton(Archive archive);

    void showArchive(Archive archive);

    void onProgress(long current, long total);
}
