/*
 * Builds game rows from the fragment game item layout and gives each row holder the adapter's
 * PackageListener, which receives the rows' download clicks and state-change calls.
 */
package app.game.list;

import android.content.Context;
import android.view.View;

import com.ralrivia.miga.R;

import app.listener.packages.PackageListener;
import base.bean.game.GameInfo;
import app.core.base.ui.recycler.BaseViewHolder;
import app.core.base.ui.recycler.ItemAdapter;

public class GameFragmentAdapter extends ItemAdapter<GameInfo> {

    public PackageListener listener;

    @Override
    public BaseViewHolder<GameInfo> createViewHolder(View convertView, int viewType) {
        GameItemViewHolder holder = new GameItemViewHolder(convertView, this);
        // The listener is set only at creation, so setListener must come before the rows are
        // built.
        holder.setListener(listener);
        return holder;
    }

    public void setListener(PackageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.fragment_game_item;
    }
}
