/*
 * Adds paging to the base list by starting loads from the scroll hook, with loadingMore blocking
 * duplicate next-page requests until the load finishes or fails.
 */
package app.web;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.mvp.presenter.ListPresenter;

/**
 * 分页列表界面：视图创建后加载第一页，滚动到底部时加载下一页
 */
public abstract class ListFragment<P extends ListPresenter<?, T>, T> extends BaseListFragment<P, T> {

    /**
     * 正在加载下一页
     */
    public boolean loadingMore;

    @Override
    public void onLoadData() {
        refreshData();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || loadingMore || !presenter.hasMore) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Fires once the last row is visible, e.g. 20 items and last visible position 19; the cast
        // also holds for grids since GridLayoutManager extends LinearLayoutManager.
        if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            loadingMore = true;
            presenter.loadNextPage();
        }
    }

    @Override
    public void onLoadFinished() {
        loadingMore = false;
        super.onLoadFinished();
    }

    @Override
    public void showLoadFail() {
        // Clearing the flag on failure lets a later downward scroll request the next page again.
        loadingMore = false;
        super.showLoadFail();
    }
}
