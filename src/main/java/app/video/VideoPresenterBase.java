package app.video;

import core.view.CameraPhotoView;
import core.presenter.ArchivePresenterContract;

/**
 * Adds no members of its own; behaves exactly like its base.
 */
public class VideoPresenterBase extends ArchivePresenterContract<CameraPhotoView> {

}
