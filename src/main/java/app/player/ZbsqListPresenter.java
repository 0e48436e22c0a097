/*
 * Fetches item cards page by page: each loadPage call sends a ZbsqListRequest for that page and
 * passes the response to the inherited list callback.
 */
package app.player;

import app.model.item.ItemCard;
import app.net.archive.ZbsqListRequest;
import app.view.archive.list.ArchiveListView;
import app.core.base.mvp.presenter.ListPresenter;

public class ZbsqListPresenter extends ListPresenter<ArchiveListView, ItemCard> {
    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void loadPage(int position) {
        ZbsqListRequest request = new ZbsqListRequest();
        request.setPage(position);
        request.setCallback(callback);
        request.start();
    }
}
