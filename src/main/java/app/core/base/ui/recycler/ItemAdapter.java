/*
 * Lays out a RecyclerView list of header views followed by items. Positions below the header count
 * map to headers, and later ones map to items shifted by that count. Headers get negative view
 * types, which onCreateViewHolder turns back into a header index. Item rows are inflated from
 * getLayoutId and built by createViewHolder. Each setter calls notifyDataSetChanged, so the whole
 * list rebinds.
 */
package app.core.base.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter：头部视图在前，其后是 items；条目布局由 getLayoutId 给出，ViewHolder 由
 * createViewHolder 创建
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    public List<T> items = new ArrayList<>();
    public List<View> headerViews = new ArrayList<>();

    public abstract BaseViewHolder<T> createViewHolder(View itemView, int viewType);

    public abstract int getLayoutId(Context context, int viewType);

    public void setItems(List<T> items) {
        // The caller's list is kept, not copied, so changes made to it later show only after the
        // next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            // 头部视图的类型为负数：-1 为第一个头部
            return -1 - position;
        }
        // Every item row shares type 0, so getLayoutId and createViewHolder get 0 from this
        // adapter unless a subclass overrides this method.
        return 0;
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType < 0) {
            // This reverses -1 - position: type -3 gives header index 2, and that header view
            // becomes the holder's view as it is.
            return new BaseViewHolder<>(headerViews.get(-1 - viewType), this);
        }
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(context, viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        // With two headers, position 5 gives index 3, the fourth item. Header positions give a
        // negative index and are not bound.
        int index = position - headerViews.size();
        if (index >= 0) {
            holder.bindData(items.get(index), index);
        }
    }
}
