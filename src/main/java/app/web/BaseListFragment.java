/*
 * Binds a presenter's list to a RecyclerView: onViewCreated shares presenter.dataList as items,
 * hands it to the subclass's adapter and picks a linear or grid layout manager. A load starts only
 * through refreshData, which shows the loading state and asks the presenter for the first page.
 * The presenter then reports back through onDataChanged and onLoadFinished, and onLoadFinished
 * hides the loading state and shows or hides the empty tip from the shared list's size. Scroll
 * events reach subclasses through the onScrolled hook.
 */
package app.web;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.base.widget.custom.CustomRecyclerView;
import com.ralrivia.miga.R;

import java.util.ArrayList;
import java.util.List;

import app.core.base.mvp.presenter.ListPresenter;
import app.core.base.ui.recycler.ItemAdapter;
import base.view.core.BaseListView;

/**
 * 列表界面基类：布局中 id 为 layout_recycleview 的 CustomRecyclerView 显示 items，
 * items 即 Presenter 的 dataList。不自行加载，由子类调用 refreshData。
 */
public abstract class BaseListFragment<P extends ListPresenter<?, T>, T> extends BaseFragment<P>
        implements BaseListView<T> {

    public CustomRecyclerView recyclerView;
    public ItemAdapter<T> adapter;
    public ArrayList<T> items;

    public abstract ItemAdapter<T> createAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

    /**
     * 排列方式：大于 1 为该列数的网格，否则为单列列表
     */
    public int getLayoutMode() {
        return 1;
    }

    public LinearLayoutManager createLayoutManager() {
        // For example, 3 gives a three-column GridLayoutManager, while 1, 0 or a negative value
        // gives a single-column list; the return type can be LinearLayoutManager because
        // GridLayoutManager extends it.
        int columns = getLayoutMode();
        if (columns > 1) {
            return new GridLayoutManager(activity, columns);
        }
        return new LinearLayoutManager(activity);
    }

    /**
     * 列表是否有头部视图（有时空数据不显示空提示）
     */
    public boolean hasHeaderView() {
        return false;
    }

    public CharSequence getEmptyText() {
        return getString(R.string.data_none);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        // items is the same list object as presenter.dataList, not a copy, so the emptiness check
        // in onLoadFinished sees whatever the presenter has put in it.
        items = presenter.dataList;
        recyclerView = view.findViewById(R.id.layout_recycleview);
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // Forwards to the overridable onScrolled so subclasses get scroll events without adding
        // their own listener; the base version does nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                BaseListFragment.this.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    /**
     * 不自行加载：由子类在需要时调用 refreshData
     */
    @Override
    public void onLoadData() {
    }

    /**
     * 显示加载中并从第一页加载
     */
    @Override
    public void refreshData() {
        showLoading(null);
        presenter.loadData();
    }

    /**
     * 第一页加载到的条目，供需要按条目建索引的子类使用
     */
    @Override
    public void replaceItems(List<T> list) {
    }

    /**
     * 后续页加载到的条目，供需要按条目建索引的子类使用
     */
    @Override
    public void addItems(List<T> list) {
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished() {
        hideLoading();
        if (items.isEmpty() && !hasHeaderView()) {
            showTip(getEmptyText(), false);
        } else {
            hideTip();
        }
    }
}
