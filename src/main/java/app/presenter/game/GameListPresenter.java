/*
 * Loads the game list one page at a time through the list's shared callback, and listens to the
 * download manager between onRegister and onUnregister. Every download state callback except
 * onDownloadMessage refreshes the view's row for that package name. startDownload only hands the
 * game to the manager; the row changes when the listener callbacks report the new state.
 */
package app.presenter.game;

import com.ralrivia.base.helper.download.VSDownloadFileBean;

import app.core.base.mvp.presenter.ListPresenter;
import app.net.archive.ModuleWarehouseRequest;
import app.view.archive.search.GameListView;
import base.bean.game.GameInfo;
import core.shared.tool.download.helper.DownloadListener;
import core.shared.tool.download.helper.DownloadManager;

/**
 * The server's games, page by page; a row's download starts here, and each state of a download
 * refreshes the row of its package.
 */
public class GameListPresenter extends ListPresenter<GameListView, GameInfo> implements DownloadListener {

    @Override
    public void onRegister() {
        super.onRegister();
        // Paired with the unregister in onUnregister, so download events reach this presenter only
        // between the two calls.
        DownloadManager.getInstance().register(this);
    }

    @Override
    public void onUnregister() {
        super.onUnregister();
        DownloadManager.getInstance().unregister(this);
    }

    @Override
    public void loadPage(int page) {
        // The page number goes straight into the request, and the result lands in the inherited
        // list callback.
        ModuleWarehouseRequest request = new ModuleWarehouseRequest();
        request.setPage(page);
        request.setCallback(callback);
        request.start();
    }

    public void startDownload(GameInfo gameInfo) {
        DownloadManager.getInstance().startDownload(gameInfo);
    }

    @Override
    public void onDownloadQueued(VSDownloadFileBean bean) {
        view.refreshGame(bean.packageName);
    }

    @Override
    public void onDownloadUpdated(VSDownloadFileBean bean) {
        view.refreshGame(bean.packageName);
    }

    @Override
    public void onDownloadCompleted(VSDownloadFileBean bean) {
        view.refreshGame(bean.packageName);
    }

    @Override
    public void onDownloadFailed(VSDownloadFileBean bean) {
        view.refreshGame(bean.packageName);
    }

    /**
     * A message carries no state change, so no row is refreshed.
     */
    @Override
    public void onDownloadMessage(VSDownloadFileBean bean, String message) {
    }

    @Override
    public void onDownloadPaused(VSDownloadFileBean bean) {
        view.refreshGame(bean.packageName);
    }

    @Override
    public void onDownloadCancelled(VSDownloadFileBean bean) {
        view.refreshGame(bean.packageName);
    }
}
