package e.a.b.l.mapanalysis;

import com.ralrivia.base.bean.community.PhotoBean;

import app.core.base.mvp.presenter.ListPresenter;
import e.a.b.analytics.AnalyticsEvents;
import app.net.archive.MapListRequest;
import app.view.archive.empty.ArchiveEmptyView;

public class MapPhotoPresenter extends ListPresenter<ArchiveEmptyView, PhotoBean> {
    @Override
    public void loadPage(int position) {
        // Reported on every page load, before the request is built. This is the same as
        // reportEvent(MAP_ANALYSIS, label), since the id and key are equal.
        AnalyticsEvents.reportEventWithLabel("ditujiexi", "ditujiexi", AnalyticsEvents.EventLabels.MAP_ANALYSIS_VISITS);
        MapListRequest mapListRequest = new MapListRequest();
        mapListRequest.setPage(position);
        mapListRequest.setCallback(callback);
        mapListRequest.start();
    }
}
