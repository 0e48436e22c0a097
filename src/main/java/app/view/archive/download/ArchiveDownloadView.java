package app.view.archive.download;

import base.bean.game.GameInfo;

import base.view.core.BaseView;

public interface ArchiveDownloadView extends BaseView {

    /**
     * Single-game download view: it shows the game, then start, stop, progress and the review notice.
     */
    void showDownload(GameInfo info);

    void onStart();

    void onStop();

    void setProgress(int progress);

    void showReviewNotice();
}
