package app.view.archive.search;

import base.bean.game.GameInfo;

import base.view.core.BaseListView;

public interface GameListView extends BaseListView<GameInfo> {

    /**
     * Refreshes the row of the game with this package name, in a list view whose rows are
     * GameInfo results.
     */
    void refreshGame(String packageName);
}
