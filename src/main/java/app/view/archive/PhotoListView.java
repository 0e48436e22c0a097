package app.view.archive;

import com.ralrivia.base.bean.community.PhotoBean;

import base.view.core.CameraPhotoView;

import java.util.List;

public interface PhotoListView extends CameraPhotoView {

    /**
     * Camera-photo view that is handed the whole photo list at once.
     */
    void onPhotosChanged(List<PhotoBean> photos);

}
