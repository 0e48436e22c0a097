/*
 * Feeds PhotoBean items into rows built from the map item layout and hands each new row holder the
 * photo click listener.
 */
package app.community.map;

import android.content.Context;
import android.view.View;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;

import base.view.photo.PhotoChoiceView;
import app.core.base.ui.recycler.BaseViewHolder;
import app.core.base.ui.recycler.ItemAdapter;

public class MapAdapter extends ItemAdapter<PhotoBean> {
    public PhotoChoiceView listener;

    @Override
    public BaseViewHolder<PhotoBean> createViewHolder(View convertView, int viewType) {
        MapViewHolder holder = new MapViewHolder(convertView, this);
        // The listener is copied here at creation, so setListener must be called before rows are
        // built; holders that already exist keep the old value.
        holder.setListener(listener);
        return holder;
    }

    public MapAdapter setListener(PhotoChoiceView listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.layout_map;
    }
}
