/*
 * Simple view that is handed the full photo list whenever it changes.
 */
package app.view.archive;

import com.ralrivia.base.bean.community.PhotoBean;

import base.view.core.SimpleView;

import java.util.List;

public interface PhotoListView extends SimpleView {

    void onPhotosChanged(List<PhotoBean> photos);

}
