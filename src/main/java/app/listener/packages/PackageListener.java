/*
 * Listener for a game's state changes, delivered with the list row holding that game, and for
 * download clicks.
 */
package app.listener.packages;

import app.game.list.GameItemViewHolder;

import base.bean.game.GameInfo;

/**
 * 游戏状态变化接口
 */

public interface PackageListener {

    void onStateChanged(GameInfo info, GameItemViewHolder viewHolder);

    void onDownloadClick(GameInfo info);

}
