package app.view.archive.tips;

import base.view.core.CameraPhotoView;

/**
 * Tips view built on CameraPhotoView; it declares nothing of its own.
 */
public interface ArchiveTipsView extends CameraPhotoView {

}
