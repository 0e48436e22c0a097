package e.a.b.l.mapanalysis;

import com.ralrivia.base.bean.community.PhotoBean;

import core.lib.base.ui.presenter.ArchiveListPresenter;
import e.a.b.analytics.AnalyticsEvents;
import app.net.archive.MapListRequest;
import app.view.archive.empty.ArchiveEmptyView;

public class MapPhotoPresenter extends ArchiveListPresenter<ArchiveEmptyView, PhotoBean> {
    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        // Reported on every click, before the request is built. This is the same as
        // reportEvent(MAP_ANALYSIS, label), since the id and key are equal.
        AnalyticsEvents.reportEventWithLabel("ditujiexi", "ditujiexi", AnalyticsEvents.EventLabels.MAP_ANALYSIS_VISITS);
        MapListRequest mapListRequest = new MapListRequest();
        mapListRequest.setPosition(position);
        // The request gets the whole current list plus the clicked index, not only the clicked
        // item.
        mapListRequest.setPhoto(this.dataList);
        mapListRequest.load();
    }
}
