/*
 * Loads a list page by page. loadData and loadNextPage set requestPage and call loadPage. The
 * request reports to callback, which updates dataList, page and hasMore and then tells the view.
 * The first page replaces the items and later pages append to them.
 */
package app.core.base.mvp.presenter;

import java.util.ArrayList;
import java.util.List;

import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import base.view.core.BaseListView;
import core.presenter.ArchivePresenterContract;

/**
 * 列表Presenter：按页加载，结果经 callback 放进 dataList（与界面的 items 是同一个列表），
 * 再通知界面。每一页由 loadPage 发出请求，请求把结果交给 callback。
 */
public class ListPresenter<V extends BaseListView<T>, T> extends ArchivePresenterContract<V> {

    /**
     * 已加载的全部条目
     */
    public ArrayList<T> dataList = new ArrayList<>();

    /**
     * 已加载到的页码
     */
    public int page;

    /**
     * 正在请求的页码
     */
    public int requestPage;

    /**
     * 上一页是否有数据（是否还可以加载下一页）
     */
    public boolean hasMore = true;

    /**
     * 每一页结果的回调
     */
    public ResponseCallback<List<T>> callback = new ResponseCallback<List<T>>() {
        @Override
        public void onSuccess(ResultBean<List<T>> result) {
            super.onSuccess(result);
            // A null data counts as an empty page, which sets hasMore to false.
            List<T> list = result.data != null ? result.data : new ArrayList<T>();
            page = requestPage;
            hasMore = !list.isEmpty();
            // Page 1 or lower replaces both dataList and the view's items. If pages 1 and 2 hold
            // 40 items and a reload returns 20, 20 remain.
            if (requestPage <= 1) {
                dataList.clear();
                dataList.addAll(list);
                view.replaceItems(list);
            } else {
                dataList.addAll(list);
                view.addItems(list);
            }
            view.onDataChanged();
            view.onLoadFinished();
        }

        @Override
        public void onFail(ResultBean<List<T>> result) {
            super.onFail(result);
            // The fail state shows only when nothing is loaded yet; otherwise the items stay and
            // only the load is ended, with page unchanged.
            if (dataList.isEmpty()) {
                view.showLoadFail();
            } else {
                view.onLoadFinished();
            }
        }
    };

    /**
     * 从第一页重新加载
     */
    @Override
    public void loadData() {
        requestPage = 1;
        loadPage(1);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Counts from the last loaded page, not from requestPage. With page 2 loaded this asks for
        // 3, and after page 3 fails it asks for 3 again.
        requestPage = page + 1;
        loadPage(requestPage);
    }

    /**
     * 请求一页数据，结果交给 callback。一次取得全部数据的列表（覆盖 loadData）没有后续页。
     */
    public void loadPage(int page) {
    }
}
