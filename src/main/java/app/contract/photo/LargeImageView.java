/*
 * Calls a large-picture preview screen takes: show photos from a position, redraw them, and update
 * its confirm state.
 */
package app.contract.photo;

import com.ralrivia.base.bean.community.PhotoBean;

import java.util.List;

import base.view.core.BaseView;

/**
 * 大图预览界面
 */
public interface LargeImageView extends BaseView {
    void showPhotos(List<PhotoBean> photos, int maxNum, int position, boolean isChecked);

    void refreshPhotos();

    void updateConfirmState(int maxNum, boolean isChecked);
}
