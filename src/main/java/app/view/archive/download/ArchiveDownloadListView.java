package app.view.archive.download;

import app.model.archive.ArchiveCategory;
import base.bean.game.GameInfo;
import base.model.game.UpdateInfo;

import base.view.core.BaseView;

import java.util.List;

/**
 * Besides the game list, this view receives load start/end callbacks and the update offer.
 */
public interface ArchiveDownloadListView extends BaseView {
    void onLoadStart();

    void onLoadEnd();

    void showDownload(GameInfo info);

    void onStart();

    void onStop();

    void showList(List<GameInfo> list, boolean clear);

    void showUpdateDialog(UpdateInfo info);

    void refreshData();

    void showCategories(List<ArchiveCategory> categories);
}
