package app.view.archive.download;

import base.bean.game.GameInfo;
import base.bean.game.VersionInfo;

import base.view.core.BaseView;

import java.util.List;

/**
 * Besides the game list, this view receives load start/end callbacks and version information.
 */
public interface ArchiveDownloadListView extends BaseView {
    void onLoadStart();

    void onLoadEnd();

    void showDownload(GameInfo info);

    void onStart();

    void onStop();

    void showList(List<GameInfo> list, boolean clear);

    void showInfo(VersionInfo info);
}
