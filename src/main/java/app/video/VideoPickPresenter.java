package app.video;

import base.view.core.CameraPhotoView;
import core.presenter.ArchivePresenterContract;

/**
 * Adds no members of its own; behaves exactly like its base.
 */
public class VideoPresenterBase extends ArchivePresenterContract<CameraPhotoView> {

}
