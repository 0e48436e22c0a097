/*
 * Backs a paged list of archives from the server. It shows either public ones filtered by
 * category, keyword and status, or the current user's own when "has_user" is set. readArguments
 * fixes the query, and loadPage turns it into an ArchiveListRequest for each page. Download,
 * archive, queue, shared and refresh events are passed to the view by cache key or refresh every
 * loaded row. Downloading, deleting and applying an archive are each wrapped as a runnable for
 * GameSelectCheckFragment.launchGameIfAvailable. For the user's own list, a logged-out user gets
 * an empty result instead of a request.
 */
package app.archive.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.archive2.ArchiveAction;
import app.archive2.ArchiveUtils;
import app.auth.login.AuthorizedLoginHelper;
import app.callback.archive.ArchiveListenerAdapter;
import app.callback.archive.ArchiveStatusListener;
import app.callback.archive.DownloadProgressListener;
import app.event.ArchiveEvents;
import app.event.DownloadEvents;
import app.event.queue.QueueEvents;
import app.event.refresh.RefreshHub;
import app.fragment.gamecheck.GameSelectCheckFragment;
import app.listener.packages.PackageCallback;
import app.model.archive.Archive;
import app.net.archive.ArchiveListRequest;
import app.trial.SplitStorage;
import app.view.archive.ArchiveDetailView;
import app.core.base.data.bean.result.ResultBean;
import base.bean.game.GameInfo;
import app.core.base.listener.retry.RetryListener;
import app.core.base.event.shared.SharedEvents;
import app.core.base.mvp.presenter.ListPresenter;
import app.core.base.util.StorageUtils;
import e.a.b.analytics.AnalyticsEvents;
import app.core.tool.manager.archive.task.use.ArchiveUseManager;

import java.util.ArrayList;
import java.util.List;

public class ArchiveListPresenter extends ListPresenter<ArchiveDetailView, Archive> implements RefreshHub.RefreshListener, DownloadProgressListener, ArchiveStatusListener, PackageCallback, RetryListener {

    /**
     * When true, the list holds the current user's own archives. This also turns on reloading on
     * show, on retry and on some refreshes, and adds analytics events to deletes and downloads.
     */
    public boolean hasUser = false;
    public String categoryId;
    /**
     * Defaults to Archive.STATUS_PASSED; the values -1, -2 and STATUS_PENDING change the order or
     * list type in loadPage.
     */
    public int status;
    public String keyword;
    public String searchType = "archiveName";
    public String sortBy;

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        hasUser = arguments.getBoolean("has_user", false);
        categoryId = arguments.getString("category_id");
        status = arguments.getInt("status", Archive.STATUS_PASSED);
        keyword = arguments.getString("keyword");
        // A missing or null entry falls back to "archiveName". sortBy likewise falls back to an
        // empty string, which leaves the order as loadPage sets it.
        searchType = arguments.getString("search_type", "archiveName");
        sortBy = arguments.getString("sort_by", "");
    }

    public boolean isFromSort(){
        return status==44;
    }

    // Lets the download runnable in this package reach the host activity
    Activity hostActivity() {
        return activity;
    }

    @Override
    public void loadData() {
        if (hasUser && !AuthorizedLoginHelper.getInstance().isLoggedIn()) {
            // For a logged-out user's own list, an empty successful result ends the loading
            // without any request.
            callback.onSuccess(new ResultBean.Builder<List<Archive>>().setData(new ArrayList<Archive>()).build());
        } else {
            super.loadData();
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSearchType() {
        return searchType;
    }

    @Override
    public void onRefresh() {
        // Only the user's list with status 0 reloads on a RefreshHub signal; other lists ignore
        // it.
        if (hasUser && status == 0) {
            loadData();
        }
    }

    @Override
    public void onShow() {
        // Public lists keep their data when shown again, while the user's list reloads each time.
        if (hasUser) {
            loadData();
        }
    }

    @Override
    public void loadPage(int page) {
        ArchiveListRequest request = new ArchiveListRequest();
        request.setPage(page);
        request.setStatus(status);
        request.setCategory(categoryId);
        request.setKeyword(keyword, searchType);
        if (hasUser) {
            request.setCurrentUser();
            // For the user's list, status -1 and STATUS_PENDING both ask for order "2"; other
            // statuses keep the request's default order.
            if (status == -1) {
                request.setOrder("2");
            } else if (status == Archive.STATUS_PENDING) {
                request.setOrder("2");
            }
    } else {
            // For public lists, status -2 is replaced by a query for passed archives with list
            // type "1" and order "4".
            if (status == -2) {
                request.setStatus(Archive.STATUS_PASSED);
                request.setListType("1");
                request.setOrder("4");
            }
        }
        // A non-empty sortBy is applied last, so it replaces any order chosen above. Example:
        // status -2 with sortBy "3" sends order "3".
        if (!TextUtils.isEmpty(sortBy)){
            request.setOrder(sortBy);
    }
        // The ListPresenter callback receives each page's result directly.
        request.setCallback(callback);
        request.start();
    }


    @Override
    public void onDownloadStart(final String cacheKey) {
        // Download events go to the view with their cache key; the view decides which row they
        // affect.
        view.onDownloadStart(cacheKey);
    }

    @Override
    public void onProgress(final String cacheKey, final long progress, final long total) {
        view.onProgress(cacheKey, progress, total);
    }

    @Override
    public void onDownloadError(final String cacheKey) {
        view.onDownloadError(cacheKey);
    }

    @Override
    public void onDownloadComplete(final String cacheKey) {
        view.onDownloadComplete(cacheKey);
    }

    @Override
    public void onComplete() {
        // Queue completion and game changes are not tied to one archive, so every loaded row is
        // refreshed by its key.
        refreshArchives();
    }

    @Override
    public void onArchiveChanged(final String cacheKey) {
        view.refreshArchive(cacheKey);
    }

    @Override
    public void onTaskChanged(GameInfo packageInfo) {
        refreshArchives();
    }

    @Override
    public void onRegister() {
        super.onRegister();
        QueueEvents.getInstance().register(this);
        ArchiveEvents.getInstance().register(this);
        // All five hubs registered here are unregistered again in onUnregister.
        SharedEvents.getInstance().register(this);
        DownloadEvents.getInstance().register(this);
        RefreshHub.getInstance().register(this);
    }

    @Override
    public void onUnregister() {
        super.onUnregister();
        QueueEvents.getInstance().unregister(this);
        SharedEvents.getInstance().unregister(this);
        DownloadEvents.getInstance().unregister(this);
        ArchiveEvents.getInstance().unregister(this);
        RefreshHub.getInstance().unregister(this);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void deleteArchive(final Archive archive) {
        if (hasUser) {
            AnalyticsEvents.reportMyArchive("【我上传的】-删除模组");
        }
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

    private void refreshArchives() {
        // Makes one view call per loaded archive; an empty list makes no calls.
        for (Archive archive : dataList) {
            view.refreshArchive(archive.getCacheKey());
        }
    }

    @Override
    public void onRetry() {
        // Retry reloads the view only for the user's own list.
        if (hasUser) {
            view.refreshData();
        }
    }

    public void downloadArchive(final Archive archive) {
        if (hasUser) {
            AnalyticsEvents.reportMyArchive("【我上传的】-下载模组");
        }
        // The download work is a separate runnable that is given this presenter and the archive.
        Runnable runnable = new ListDownloadRunnable(this, archive);
        GameSelectCheckFragment.launchGameIfAvailable(activity, runnable, true, true, true);
    }

    public void useArchive(final Archive archive) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // An analytics event with an empty label is sent before the archive is applied.
                AnalyticsEvents.reportArchiveDownload("");
                ArchiveListenerAdapter listener = new ArchiveListenerAdapter() {
                    @Override
                    public void startGame() {

                    }
                };
                // Applies the archive to the game chosen in SplitStorage, with a listener whose
                // startGame does nothing.
                ArchiveUseManager.getInstance().use(activity, SplitStorage.getInstance().getCurrentPackageName(), archive, ArchiveAction.TYPE_USE, listener);
            }
        };
        GameSelectCheckFragment.launchGameIfAvailable(activity, runnable, true, true, true);
    }
}
