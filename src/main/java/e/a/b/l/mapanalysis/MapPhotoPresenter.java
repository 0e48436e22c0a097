package e.a.b.l.mapanalysis;

import com.ralrivia.base.bean.community.PhotoBean;

import app.core.base.mvp.presenter.ListPresenter;
import app.photo.PictureFragment;
import e.a.b.analytics.AnalyticsEvents;
import app.net.archive.MapListRequest;
import app.view.archive.empty.ArchiveEmptyView;

public class MapPhotoPresenter extends ListPresenter<ArchiveEmptyView, PhotoBean> {
    @Override
    public void loadPage(int page) {
        MapListRequest mapListRequest = new MapListRequest();
        mapListRequest.setPage(page);
        mapListRequest.setCallback(callback);
        mapListRequest.start();
    }

    public void onItemClick(int position) {
        // Reported on every click, before the viewer opens. This is the same as
        // reportEvent(MAP_ANALYSIS, label), since the id and key are equal.
        AnalyticsEvents.reportEventWithLabel("ditujiexi", "ditujiexi", AnalyticsEvents.EventLabels.MAP_ANALYSIS_VISITS);
        // The viewer gets the whole current list plus the clicked index, not only the clicked
        // item.
        PictureFragment.start(activity, this.dataList, position);
    }
}
