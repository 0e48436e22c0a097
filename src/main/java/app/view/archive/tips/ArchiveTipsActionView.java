package app.view.archive.tips;

import base.view.core.CameraPhotoView;

public interface ArchiveTipsActionView extends CameraPhotoView {
    /**
     * Called when the tip's action is triggered; it carries no arguments.
     */
    void onAction();
}
