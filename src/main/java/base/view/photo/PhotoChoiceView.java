package base.view.photo;

import com.ralrivia.base.bean.community.PhotoBean;

import base.view.core.BaseListView;

/**
 * 图片列表界面
 */
public interface PhotoChoiceView extends BaseListView<PhotoBean> {
    /**
     * 点击条目（选择）
     */
    void onItemClick(int position);

    /**
     * 点击图片（查看大图）
     */
    void onPhotoClick(int position);
}
