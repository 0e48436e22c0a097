/*
 * Shows PhotoBean items through MapAdapter, with this fragment as the adapter's listener. A click
 * opens PictureFragment over the whole item list at the clicked index.
 */
package app.fragment.more;

import com.ralrivia.base.bean.community.PhotoBean;

import app.community.map.MapAdapter;
import app.core.base.ui.recycler.ItemAdapter;
import app.photo.PictureFragment;
import app.view.archive.empty.ArchiveEmptyView;
import app.web.ListFragment;
import e.a.b.l.mapanalysis.MapPhotoPresenter;

/**
 * 地图页：服务器的地图列表，点击打开图片查看
 */
public class MoreFragment extends ListFragment<MapPhotoPresenter, PhotoBean> implements ArchiveEmptyView {

    @Override
    public ItemAdapter<PhotoBean> createAdapter() {
        return new MapAdapter().setListener(this);
    }

    @Override
    public void onItemClick(int position) {
        PictureFragment.start(activity, items, position);
    }

    @Override
    public void onPhotoClick(int position) {
        // Photo clicks and item clicks share one path, so both open the viewer the same way.
        onItemClick(position);
    }
}
