package app.view.archive.download;

import base.bean.game.GameInfo;

import base.view.core.BaseView;

public interface ArchiveDownloadView extends BaseView {

    /**
     * Single-game download view: it shows the game, then start, stop, the archive count and the review notice.
     */
    void showDownload(GameInfo info);

    void onStart();

    void onStop();

    void setArchiveCount(int count);

    void showReviewNotice();
}
