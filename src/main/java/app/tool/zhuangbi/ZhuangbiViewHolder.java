/*
 * Binds one ItemCard to a row: it shows the title and loads staticPicUrl with the default image
 * options. A tap reports an analytics event and then opens the card's link in a web page titled
 * with the card's title.
 */
package app.tool.zhuangbi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.miga.R;

import e.a.b.analytics.AnalyticsEvents;
import app.model.item.ItemCard;
import app.core.base.image.ImageLoader;
import app.web.WebFragment;
import app.core.base.ui.recycler.BaseViewHolder;

public class ZhuangbiViewHolder extends BaseViewHolder<ItemCard> {
    public TextView titleView;
    public ImageView imageView;

    public ZhuangbiViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view, adapter);
        titleView = view.findViewById(R.id.layout_tool_zhuangbi_title);
        imageView = view.findViewById(R.id.layout_tool_zhuangbi_img);
    }

    @Override
    public void bindData(ItemCard data, int position) {
        super.bindData(data, position);

        titleView.setText(data.title);
        ImageLoader.load(data.staticPicUrl, imageView, ImageLoader.getDefaultOptions());

        // Each rebind replaces the previous listener, so a tap uses the card that is currently
        // bound.
        itemView.setOnClickListener(v -> {
            // The label wraps the title in full-width brackets: a title "A" gives "【A】".
            AnalyticsEvents.reportEventWithLabel("zhuangbishenqi", "zhuangbishenqi", String.format("【%s】", data.title));
            WebFragment.start(context, data.title, data.link, false);
        });
    }
}
