package app.view.archive.status;

import base.view.core.CameraPhotoView;

public interface ArchiveStatusView extends CameraPhotoView {

    /**
     * Status is a plain int; this interface declares no constants for it.
     */
    void setStatus(int status);

    void refresh();
}
