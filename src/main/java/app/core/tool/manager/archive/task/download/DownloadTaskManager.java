/*
 * Downloads an archive's file on a worker thread into the cache file for its cache key, and
 * downloadingKeys stops a second download of the same key. The main thread adds the key and
 * announces the start. The worker posts progress to the main thread, then either writes a download
 * record and posts completion, or posts the error on IOException. Both endings clear running and
 * the key on the main thread before the listener runs, so isDownloading is already false inside
 * the listener.
 */
package app.core.tool.manager.archive.task.download;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrivia.base.helper.download.VSDownloadFileBean;
import com.ralrivia.tool.app.App;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import java.io.IOException;
import java.util.HashSet;

import app.archive2.ArchiveAction;
import app.cache.archive.ArchiveDownDao;
import app.callback.archive.ArchiveListenerAdapter;
import app.core.base.util.StorageUtils;
import app.event.DownloadEvents;
import app.model.archive.Archive;
import base.utils.executor.ThreadPool;
import core.shared.tool.download.helper.DownloadFileHelper;

/**
 * Downloads archive files from the server into the cache, one at a time per archive.
 */
public class DownloadTaskManager {

    /**
     * getInstance creates this lazily with double-checked locking, and volatile makes the finished
     * object visible to other threads.
     */
    public static volatile DownloadTaskManager instance;

    /**
     * Cache keys of the archives downloading now; read and changed on the main thread.
     */
    public HashSet<String> downloadingKeys = new HashSet<>();

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * This is only dependable on the main thread, because the plain HashSet is changed there.
     */
    public boolean isDownloading(String cacheKey) {
        return downloadingKeys.contains(cacheKey);
    }

    /**
     * Downloads the archive's file (staticArchiveFile) in the background to
     * StorageUtils.getCacheFile(cacheKey), telling DownloadEvents of the start, the progress and
     * the end. A complete file is stored as a download record of the game packageName
     * (ArchiveDownDao) before listener.onDownloadSuc runs; a failure ends in listener.onFail.
     * Does nothing while the archive is downloading or when it has no file.
     */
    public void download(Activity activity, final String packageName, final Archive archive, ArchiveAction type,
                         final ArchiveListenerAdapter listener) {
        final String cacheKey = archive.getCacheKey();
        // An empty key or a key already downloading returns without any event, so the listener is
        // never called for it.
        if (TextUtils.isEmpty(cacheKey) || isDownloading(cacheKey)) {
            return;
        }
        final VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.url = archive.staticArchiveFile;
        bean.packageName = packageName;
        bean.totalLength = archive.archiveFileSize;
        bean.file = StorageUtils.getCacheFile(cacheKey);
        bean.running = true;
        // The key is added on the caller's thread before the worker is queued, so a second call
        // from the main thread right after sees the archive as downloading.
        downloadingKeys.add(cacheKey);
        DownloadEvents.getInstance().onDownloadStart(cacheKey);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadFileHelper.download(bean, new Runnable() {
                        @Override
                        public void run() {
                            // The length is read on the worker thread and captured, so the posted
                            // update shows the value from this callback rather than a later one.
                            final long progress = bean.getDownloadedLength();
                            App.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadEvents.getInstance().onProgress(cacheKey, progress, bean.totalLength);
                                }
                            });
                        }
                    });
                    ArchiveDownloadFileBean record = new ArchiveDownloadFileBean();
                    record.primaryKey = cacheKey;
                    record.packageName = packageName;
                    record.archive = archive;
                    record.file = bean.file;
                    // The record is inserted on the worker thread before completion is posted, so
                    // it already exists when onDownloadSuc runs.
                    ArchiveDownDao.insert(record);
                    App.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bean.running = false;
                            downloadingKeys.remove(cacheKey);
                            DownloadEvents.getInstance().onDownloadComplete(cacheKey);
                            if (listener != null) {
                                listener.onDownloadSuc();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    App.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bean.running = false;
                            downloadingKeys.remove(cacheKey);
                            DownloadEvents.getInstance().onDownloadError(cacheKey);
                            if (listener != null) {
                                listener.onFail();
                            }
                        }
                    });
                }
            }
        });
    }
}
