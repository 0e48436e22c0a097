package app.view.archive.search;

import base.bean.game.GameInfo;

import base.view.core.BaseListView;

public interface ArchiveSearchView extends BaseListView<GameInfo> {

    /**
     * Keyword setter for a search view whose rows are GameInfo results.
     */
    void setKeyword(String clientId);
}
