/*
 * Shows one photo entry as a title and an image. On a click it reports an analytics event labelled
 * with the title, then passes the row position to the PhotoChoiceView listener.
 */
package app.community.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;

import app.core.base.image.ImageLoader;
import base.view.photo.PhotoChoiceView;
import app.core.base.ui.recycler.BaseViewHolder;
import e.a.b.analytics.AnalyticsEvents;

public class MapViewHolder extends BaseViewHolder<PhotoBean> {
    public TextView titleText;
    public ImageView imageView;
    public PhotoChoiceView listener;

    public MapViewHolder setListener(PhotoChoiceView listener) {
        this.listener = listener;
        return this;
    }

    public MapViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        titleText = itemView.findViewById(R.id.layout_map_title);
        imageView = itemView.findViewById(R.id.layout_map_img);
    }

    @Override
    public void bindData(PhotoBean data, int position) {
        super.bindData(data, position);
        titleText.setText(data.title);
        // The image is loaded through ImageLoader with the shared default options.
        ImageLoader.load(data.url, imageView, ImageLoader.getDefaultOptions());
        // The click handler is replaced on every bind, so the captured position always matches the
        // item last bound to this row. With no listener set, a click does nothing, not even the
        // analytics report.
        itemView.setOnClickListener((v)-> {
            if(listener != null) {
                AnalyticsEvents.reportEventWithLabel("ditujiexi","ditujiexi", String.format("【%s】点击量",data.title));
                listener.onPhotoClick(position);
            }
        });
    }
}
