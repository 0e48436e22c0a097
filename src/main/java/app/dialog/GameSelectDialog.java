/*
 * A dialog listing games in a RecyclerView, with the current game's entry flagged as selected. The
 * adapter reports a picked package name; the dialog finds the matching entry in games, closes, and
 * hands that GameInfo to the select listener. setGames and setCurrentGame both recompute every
 * entry's flag and refresh the adapter, so they can be called in either order. The cancel button
 * calls its listener first, then closes.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.miga.R;

import app.game.list.GameAdapter;
import base.bean.game.GameInfo;
import base.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed supported games to choose from, the current one checked. Choosing a game closes
 * the dialog and tells the listener; the cancel button closes it and tells its click listener.
 */
public class GameSelectDialog extends BaseDialog {

    public interface OnGameSelectListener {
        void onGameSelected(GameInfo info);
    }

    /**
     * This list is final and handed to the adapter once, so setGames refills it in place and the
     * adapter keeps showing the same list.
     */
    public final ArrayList<GameInfo> games = new ArrayList<>();
    public GameInfo currentGame;
    public GameAdapter adapter;
    public TextView cancelButton;
    public View.OnClickListener cancelListener;
    public OnGameSelectListener selectListener;

    public GameSelectDialog(Context context) {
        super(context);
        RecyclerView listView = rootView.findViewById(R.id.dlg_game_select_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GameAdapter();
        adapter.setOnGameSelectListener(new GameAdapter.OnGameSelectListener() {
            @Override
            public void onGameSelect(String pkn) {
                // Entries match by package name: with duplicate names the first entry wins, and a
                // name that is not found leaves the dialog open with no callback.
                for (GameInfo info : games) {
                    if (TextUtils.equals(info.packageName, pkn)) {
                        dismiss();
                        if (selectListener != null) {
                            selectListener.onGameSelected(info);
                        }
                        return;
                    }
                }
            }
        });
        adapter.setItems(games);
        listView.setAdapter(adapter);

        cancelButton = rootView.findViewById(R.id.dlg_game_select_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_game_select;
    }

    /**
     * The game shown checked.
     */
    public void setCurrentGame(GameInfo info) {
        this.currentGame = info;
        updateSelection();
    }

    public void setGames(List<GameInfo> infos) {
        games.clear();
        if (infos != null) {
            games.addAll(infos);
        }
        updateSelection();
    }

    private void updateSelection() {
        for (GameInfo info : games) {
            // Package names are compared, not objects, so a separately built currentGame still
            // checks the matching entry, and a null currentGame clears every flag.
            info.selected = currentGame != null && TextUtils.equals(currentGame.packageName, info.packageName);
        }
        adapter.notifyDataSetChanged();
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnGameSelectListener(OnGameSelectListener listener) {
        this.selectListener = listener;
    }
}
