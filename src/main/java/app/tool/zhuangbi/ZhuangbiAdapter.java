/*
 * Feeds ItemCard rows to a recycler list, using the same layout id for every view type and
 * wrapping each row view in a ZhuangbiViewHolder that receives this adapter.
 */
package app.tool.zhuangbi;

import android.content.Context;
import android.view.View;

import com.ralrivia.miga.R;

import app.model.item.ItemCard;
import app.core.base.ui.recycler.BaseViewHolder;
import app.core.base.ui.recycler.ItemAdapter;

public class ZhuangbiAdapter extends ItemAdapter<ItemCard> {
    @Override
    public BaseViewHolder<ItemCard> createViewHolder(View itemView, int viewType) {
        return new ZhuangbiViewHolder(itemView, this);
    }

    @Override
    public int getLayoutId(Context context, int type) {
        return R.layout.layout_tool_zhuangbi;
    }
}
