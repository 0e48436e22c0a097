/*
 * Shows a presenter-fed list of ItemCard entries through ZhuangbiAdapter, with transparent
 * dividers and a spacer header above the first item.
 */
package app.fragment.margin;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import app.tool.zhuangbi.ZhuangbiAdapter;
import e.a.b.analytics.AnalyticsEvents;
import app.model.item.ItemCard;
import app.player.ZbsqListPresenter;
import app.web.ListFragment;
import app.core.base.ui.recycler.ItemAdapter;

public class MarginFragment extends ListFragment<ZbsqListPresenter, ItemCard> {

    @Override
    public String getFragmentName() {
        return "";
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);

        AnalyticsEvents.reportEventWithLabel("", "", "");

        // Dividers are drawn in a transparent color, so the 7-unit height and 10-unit width act
        // only as gaps between items.
        recyclerView.setHorizontalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setVerticalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(7f);
        recyclerView.setDrawCenter(true);
        recyclerView.setDividerWidth(10f);

        addMarginView(1.0f);
    }

    @Override
    public int getLayoutMode() {
        return 2;
    }

    public void addMarginView(float ratio) {
        // spacer view placed above the list items
        View view = layoutInflater.inflate(R.layout.layout_margin_view, null);
        // The header spans the full width and takes its height from the inflated layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        recyclerView.addHeaderView(view);
        // Turns off the list's top line, since the spacer header now sits first.
        recyclerView.setHasTopLine(false);
    }

    @Override
    public ItemAdapter<ItemCard> createAdapter() {
        return new ZhuangbiAdapter();
    }


}
