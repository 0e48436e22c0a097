package base.view.core;

import java.util.List;

/**
 * 列表界面。条目列表与Presenter的 dataList 是同一个，replaceItems / addItems 只告知
 * 本次（第一页 / 后续页）加载到的条目。
 */
public interface BaseListView<T> extends BaseView {
    void replaceItems(List<T> list);

    void addItems(List<T> list);

    void onLoadFinished();
}
