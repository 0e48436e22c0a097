/*
 * Lists games for the user to choose from: each row shows the name, icon, package name and version
 * of a GameInfo, plus a choice marker that follows the item's selected flag. A tap on an
 * unselected row marks it selected and passes its package name to the OnGameSelectListener. A tap
 * on a selected row clears the flag and the marker. Holders take the adapter's listener when they
 * are created, so it must be set before the rows are built.
 */
package app.game.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import base.bean.game.GameInfo;
import base.utils.PackageUtils;
import app.core.base.ui.recycler.BaseViewHolder;
import app.core.base.ui.recycler.ItemAdapter;

public class GameAdapter extends ItemAdapter<GameInfo> {

    /**
     * Receives the package name of the game the user has just marked as selected.
     */
    public interface OnGameSelectListener{
        void onGameSelect(String pkn);
    }

    public OnGameSelectListener listener;

    @Override
    public BaseViewHolder<GameInfo> createViewHolder(View convertView, int viewType) {
        GameChoiceViewHolder holder = new GameChoiceViewHolder(convertView, this);
        // Holds whatever listener the adapter has at creation time. If it is null, taps still flip
        // the flag but report nothing.
        holder.setListener(listener);
        return holder;
    }

    public void setOnGameSelectListener(OnGameSelectListener listener){
        this.listener = listener;
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.layout_game_item;
    }

    public class GameChoiceViewHolder extends BaseViewHolder<GameInfo> {
        public View rootView;
        public OnGameSelectListener listener;

        public void setListener(OnGameSelectListener listener) {
            this.listener = listener;
        }

        public GameChoiceViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
            rootView = itemView;
        }

        /**
         * 处理数据
         */
        @Override
        public void bindData(GameInfo data, int position) {
            super.bindData(data, position);
            ((TextView)(rootView.findViewById(R.id.layout_game_choice_name)))
                    .setText(this.data.name);
            ((ImageView)(rootView.findViewById(R.id.layout_game_choice_icon)))
                    .setImageDrawable(PackageUtils.getAppIcon(PackageUtils.getPackageInfo(this.data.packageName)));
            ((TextView)(rootView.findViewById(R.id.layout_game_choice_pkg)))
                    .setText(this.data.packageName);
            ((TextView)(rootView.findViewById(R.id.layout_game_choice_version)))
                    .setText(App.getInstance().getString(R.string.text_version, this.data.versionName));
            // The marker state comes only from data.selected, so a recycled row shows the flag of
            // the item it now holds.
            rootView.findViewById(R.id.layout_game_choice_choice)
                    .setSelected(this.data.selected);
            /**
             * 点击
             */
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting sets only the flag and notifies the listener; the marker view
                    // follows on the next bind of this row, and this holder leaves the flags of
                    // other items unchanged.
                    if (!GameChoiceViewHolder.this.data.selected) {
                        GameChoiceViewHolder.this.data.selected = true;
                        if(listener != null){
                            listener.onGameSelect(GameChoiceViewHolder.this.data.packageName);
                        }
                    } else {
                        GameChoiceViewHolder.this.data.selected = false;
                        // Deselecting updates the marker at once and notifies no listener.
                        rootView.findViewById(R.id.layout_game_choice_choice).setSelected(false);
                    }
                }
            });
        }

    }
}
