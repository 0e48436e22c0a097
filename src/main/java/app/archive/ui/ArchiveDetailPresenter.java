/*
 * Backs the detail page of one archive, fetched by the id in the "map_id" argument. loadData
 * requests the archive and closes the page when it is off the shelf and the current user is not
 * its creator. Otherwise it hands the archive's watermark pictures to the list callback and then
 * shows the archive. tryOpenArchive either starts a download or applies the archive, each wrapped
 * as a runnable for GameSelectCheckFragment.launchGameIfAvailable. While registered, the presenter
 * listens to queue, archive and download events and redraws the download button of the shown
 * archive.
 */
package app.archive.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import app.auth.login.AuthorizedLoginHelper;
import app.archive2.ArchiveAction;
import app.archive2.ArchiveUtils;
import app.cache.archive.ArchiveDownDao;
import app.callback.archive.ArchiveListenerAdapter;
import app.callback.archive.ArchiveStatusListener;
import app.callback.archive.DownloadProgressListener;
import app.event.ArchiveEvents;
import app.event.DownloadEvents;
import app.event.queue.QueueEvents;
import app.fragment.gamecheck.GameSelectCheckFragment;
import app.listener.packages.PackageCallback;
import app.model.archive.Archive;
import app.net.archive.ArchiveByIdRequest;
import app.trial.SplitStorage;
import app.view.archive.ArchiveView;
import app.core.base.data.bean.result.ResultBean;
import base.bean.game.GameInfo;
import app.core.base.net.callback.ResponseCallback;
import app.core.base.mvp.presenter.ListPresenter;
import app.core.base.util.StorageUtils;
import app.core.base.util.ToastUtil;
import e.a.b.analytics.AnalyticsEvents;
import app.core.tool.manager.archive.task.download.DownloadTaskManager;
import app.core.tool.manager.archive.task.use.ArchiveUseManager;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDetailPresenter extends ListPresenter<ArchiveView, PhotoBean> implements DownloadProgressListener, PackageCallback, ArchiveStatusListener {

    public String mapId;//关卡id
    /**
     * Null until the request in loadData succeeds; the download handlers return early while it is
     * null.
     */
    public Archive archive;

    public ArchiveDetailPresenter() {

    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // If the bundle has no "map_id" entry, this is null, and that null is sent as the
        // request's key.
        mapId = arguments.getString("map_id");
    }

    public String getMapId() {
        return mapId;
    }

    // Lets the download runnable in this package reach the host activity
    Activity hostActivity() {
        return activity;
    }

    @Override
    public void loadData() {
        super.loadData();
        ArchiveByIdRequest request = new ArchiveByIdRequest();
        request.setPrimaryKey(mapId);
        request.setCallback(new ResponseCallback<Archive>() {
            @Override
            public void onFail(ResultBean<Archive> result) {
                super.onFail(result);
                view.onLoadFinished();
            }

            @Override
            public void onSuccess(ResultBean<Archive> result) {
                super.onSuccess(result);
                archive = result.data;
                // Only the creator may still view an off-shelf archive. Anyone else gets a toast,
                // and the page closes without being given data and without onLoadFinished.
                if (archive.isOffShelf() && !TextUtils.equals(AuthorizedLoginHelper.getInstance().getUserId(), archive.creatorId)) {
                    ToastUtil.getInstance().show(R.string.toast_archive_has_been_pulled_from_the_shelves);
                    finish();
                    return;
                }
                // A fresh list is built, so a null watermarkPics gives an empty list rather than a
                // null result.
                final List<PhotoBean> list = new ArrayList<>();
                if (archive.watermarkPics != null) {
                    list.addAll(archive.watermarkPics);
                }
                // The pictures fill the page's list through the ListPresenter callback; the
                // archive itself is shown afterwards.
                callback.onSuccess(new ResultBean.Builder<List<PhotoBean>>().setData(list).build());
                view.onLoadFinished();
                view.showArchive(archive);
            }
        });
        request.start();
    }

    public void tryOpenArchive() {
        if (archive == null) {
            return;
        }
        // Applies the same creator-only rule as loadData before any download or use.
        if (archive.isOffShelf() && !TextUtils.equals(archive.creatorId, AuthorizedLoginHelper.getInstance().getUserId())) {
            ToastUtil.getInstance().show(R.string.toast_archive_has_been_pulled_from_the_shelves);
            return;
        }
        Runnable runnable = () -> {
            // Nothing happens while this archive's cache key is being downloaded or applied, so
            // repeated taps do not start a second task.
            if (!(DownloadTaskManager.getInstance().isDownloading(archive.getCacheKey())) && !ArchiveUseManager.getInstance().isUsing(archive.getCacheKey())) {
                ArchiveDownloadFileBean archiveDownloadFileBean = ArchiveDownDao.queryByPrimaryKey(archive.getCacheKey());
                // The stored download record decides between downloading and applying: no record,
                // or fewer bytes than archiveFileSize, means download. Example: a record of 3,000
                // bytes for a 5,000-byte archive downloads again, while a record of 5,000 bytes
                // applies it.
                if (archiveDownloadFileBean == null || archiveDownloadFileBean.getDownloadedSize() < archive.archiveFileSize) {
                    AnalyticsEvents.reportEventWithLabel("archive_xiangqing", "archive_xiangqing", "");
                    AnalyticsEvents.reportArchiveDownloadFrom("xiazailiang", String.format("", archive.id));
                    startDownload(archive);
                } else {
                    AnalyticsEvents.reportEventWithLabel("archive_xiangqing", "archive_xiangqing", "");
                    openArchive(archive);
                }
            }
        };
        // The runnable runs at once on the calling thread; it is not posted.
        runnable.run();
    }

    private void startDownload(final Archive archive) {
        // The download work is a separate runnable that is given this presenter and the archive.
        Runnable runnable = new ArchiveDownloadRunnable(this, archive);
        GameSelectCheckFragment.launchGameIfAvailable(activity, runnable, true, true, true);
    }

    void openArchive(final Archive archive) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ArchiveListenerAdapter listener = new ArchiveListenerAdapter() {
                    @Override
                    public void startGame() {

                    }
                };
                // Applies the archive to the game package currently chosen in SplitStorage, with a
                // listener whose startGame does nothing.
                ArchiveUseManager.getInstance().use(activity, SplitStorage.getInstance().getCurrentPackageName(), archive, ArchiveAction.TYPE_USE, listener);
            }
        };
        // The last argument is false here, where the download and delete paths pass true.
        GameSelectCheckFragment.launchGameIfAvailable(activity, runnable, true, true, false);
    }

    @Override
    public void onRegister() {
        super.onRegister();
        // The same three hubs are unregistered in onUnregister. Adding a hub to one method without
        // the other leaves the presenter registered.
        QueueEvents.getInstance().register(this);
        ArchiveEvents.getInstance().register(this);
        DownloadEvents.getInstance().register(this);
    }

    @Override
    public void onUnregister() {
        super.onUnregister();
        QueueEvents.getInstance().unregister(this);
        ArchiveEvents.getInstance().unregister(this);
        DownloadEvents.getInstance().unregister(this);
    }

    private void deleteArchive() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Deletes by cache key, passing the cache file path for that key, the archive's
                // own package and the chosen game package, with null as the last argument.
                ArchiveUtils.deleteArchive(activity, archive.getCacheKey(), StorageUtils.getCacheFile(archive.getCacheKey()).getAbsolutePath(), archive.packageName, SplitStorage.getInstance().getCurrentPackageName(), null);
            }
        };
        GameSelectCheckFragment.launchGameIfAvailable(activity, runnable, true, true, true);
    }

    @Override
    public void onDownloadStart(String cacheKey) {
        if (archive == null) {
            return;
        }
        // Events for other archives are ignored by comparing cache keys.
        if (!TextUtils.equals(archive.getCacheKey(), cacheKey)) {
            return;
        }
        view.updateDownloadButton(archive);
    }

    @Override
    public void onProgress(String cacheKey, long progress, long total) {
        if (archive == null) {
            return;
        }
        if (!TextUtils.equals(archive.getCacheKey(), cacheKey)) {
            return;
        }
        view.updateDownloadButton(archive);
        // Progress and total are passed on as received, in whatever unit the downloader reports.
        view.onProgress(progress, total);
    }

    @Override
    public void onDownloadError(String cacheKey) {
        if (archive == null) {
            return;
        }
        if (!TextUtils.equals(archive.getCacheKey(), cacheKey)) {
            return;
        }
        view.updateDownloadButton(archive);
    }

    @Override
    public void onDownloadComplete(final String cacheKey) {
        if (archive == null) {
            return;
        }
        if (!TextUtils.equals(archive.getCacheKey(), cacheKey)) {
            return;
        }
        view.updateDownloadButton(archive);
    }

    @Override
    public void onComplete() {
        // Queue completion is not tied to one archive, so the button is redrawn on any completed
        // task.
        view.updateDownloadButton(archive);
    }

    @Override
    public void onArchiveChanged(String cacheKey) {
        if (archive != null && TextUtils.equals(cacheKey, archive.getCacheKey())) {
            view.updateDownloadButton(archive);
        }
    }

    @Override
    public void onTaskChanged(GameInfo packageInfo) {
        // Any change of game redraws the button; the passed info is not read.
        view.updateDownloadButton(archive);
    }
}
