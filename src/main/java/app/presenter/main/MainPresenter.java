package app.presenter.main;

import android.text.TextUtils;

import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import app.event.queue.QueueEvents;
import app.model.archive.ArchiveCategory;
import app.model.config.AppConfig;
import app.net.archive.ArchiveCategoryRequest;
import app.net.archive.ClientVersionRequest;
import app.net.archive.DefaultConfigRequest;
import app.trial.AppConfigCache;
import app.trial.SplitStorage;
import app.trial.TrialTimer;
import app.view.archive.download.ArchiveDownloadListView;
import base.bean.game.GameInfo;
import base.model.game.UpdateInfo;
import base.utils.JsonUtils;
import base.utils.PackageUtils;
import core.presenter.ArchivePresenterContract;

import java.util.List;

/**
 * The main pager's start: the config (cached, then the trial timer starts and the home page
 * shows it), the categories and the search words are fetched; then, one notice after the other,
 * a newer client is offered, a missing market app is told, and the game is chosen.
 */
public class MainPresenter extends ArchivePresenterContract<ArchiveDownloadListView> {

    @Override
    public void loadData() {
        DefaultConfigRequest request = new DefaultConfigRequest();
        request.setCallback(new ResponseCallback<AppConfig>() {
            @Override
            public void onSuccess(ResultBean<AppConfig> result) {
                super.onSuccess(result);
                AppConfigCache.getInstance().saveConfig(result.data);
                onConfigReady();
            }

            @Override
            public void onFail(ResultBean<AppConfig> result) {
                super.onFail(result);
                // The cached (or default) config stays in force, the trial limit included.
                onConfigReady();
            }
        });
        request.start();
    }

    @Override
    public void onUnregister() {
        super.onUnregister();
        // The use time so far is kept; the next start counts on from it.
        TrialTimer.getInstance().stop();
    }

    private void onConfigReady() {
        TrialTimer.getInstance().start();
        view.refreshData();
        loadCategories();
        AppConfigCache.getInstance().fetchSearchWords();
        checkVersion();
    }

    private void loadCategories() {
        ArchiveCategoryRequest request = new ArchiveCategoryRequest();
        request.setCallback(new ResponseCallback<List<ArchiveCategory>>() {
            @Override
            public void onSuccess(ResultBean<List<ArchiveCategory>> result) {
                super.onSuccess(result);
                String cached = JsonUtils.getInstance().toJson(AppConfigCache.getInstance().getCategoryConfig(), null);
                AppConfigCache.getInstance().saveCategoryConfig(result.data);
                // The cloud page was built from the cache: new categories rebuild its tabs.
                if (result.data != null && !JsonUtils.getInstance().toJson(result.data, null).equals(cached)) {
                    view.showCategories(result.data);
                }
            }
        });
        request.start();
    }

    private void checkVersion() {
        ClientVersionRequest request = new ClientVersionRequest();
        request.setCallback(new ResponseCallback<UpdateInfo>() {
            @Override
            public void onSuccess(ResultBean<UpdateInfo> result) {
                super.onSuccess(result);
                UpdateInfo info = result.data;
                if (info != null && info.versionCode > app.config.AppConfig.VERSION_CODE
                        && !TextUtils.isEmpty(info.downloadUrl)) {
                    view.showUpdateDialog(info);
                } else {
                    checkMarket();
                }
            }

            @Override
            public void onFail(ResultBean<UpdateInfo> result) {
                super.onFail(result);
                checkMarket();
            }
        });
        request.start();
    }

    /**
     * The games run in the market app's sandbox: outside it, without the market app, its notice
     * comes first.
     */
    private void checkMarket() {
        if (!SplitStorage.getInstance().isInMarketSandbox()
                && PackageUtils.getPackageInfo(app.config.AppConfig.APPLICATION_ID) == null) {
            view.onLoadEnd();
        } else {
            checkGames();
        }
    }

    /**
     * None of the supported games installed: the notice; the chosen one still installed: its
     * name; otherwise the list to choose from.
     */
    private void checkGames() {
        List<GameInfo> installed = SplitStorage.getInstance().loadInstalled(true);
        if (installed == null || installed.isEmpty()) {
            view.onLoadStart();
            return;
        }
        GameInfo current = SplitStorage.getInstance().getCurrentInfo();
        if (current != null && SplitStorage.getInstance().pluginInfos.containsKey(current.packageName)) {
            view.showDownload(current);
        } else {
            view.showList(installed, true);
        }
    }

    public void onUpdateDismissed() {
        checkMarket();
    }

    public void onNoInstallDismissed() {
        checkGames();
    }

    /**
     * Stores the chosen game and shows its name; the lists reload for another game, or for any
     * choice made with refresh.
     */
    public void selectGame(GameInfo info, boolean refresh) {
        GameInfo current = SplitStorage.getInstance().getCurrentInfo();
        boolean changed = current == null || !TextUtils.equals(current.packageName, info.packageName);
        SplitStorage.getInstance().setCurrent(info);
        view.showDownload(info);
        if (changed || refresh) {
            QueueEvents.getInstance().onTaskChanged(info);
        }
    }
}
