package app.view.archive;

import app.model.archive.Archive;

import base.view.photo.PhotoChoiceView;

/**
 * Photo-choice view that also handles archive selection, clicks and current/total progress.
 */
public interface ArchiveView extends PhotoChoiceView {

    void onItemSelected(Archive archive);

    void onItemClick(Archive archive);

    void onProgress(long current, long total);
}
