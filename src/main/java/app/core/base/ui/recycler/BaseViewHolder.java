/*
 * Holds one list row's view with its adapter and context, and keeps the item and index that
 * bindData last gave it, so subclasses can use them in click handlers.
 */
package app.core.base.ui.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目的ViewHolder：bindData 时记下条目及其位置
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerView.Adapter adapter;
    public Context context;
    public T data;
    public int position;

    public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.context = itemView.getContext();
    }

    /**
     * 绑定第 position 个条目
     */
    public void bindData(T data, int position) {
        this.data = data;
        // This is the index into the adapter's items, not the adapter position, because
        // ItemAdapter passes the index left after the header views.
        this.position = position;
    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
