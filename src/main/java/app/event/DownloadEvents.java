/*
 * A shared hub that passes download progress events on to the registered DownloadProgressListener
 * instances. Producers call the start, progress, complete and error methods on the single
 * instance, and each call is forwarded to the stored listeners through ListenerSet's dispatch.
 * Every event carries the cache key, so a listener can tell which download the event belongs to.
 */
package app.event;

import app.callback.archive.DownloadProgressListener;
import app.core.base.event.ListenerSet;

public class DownloadEvents extends ListenerSet<DownloadProgressListener> implements DownloadProgressListener {
    public static volatile DownloadEvents instance;

    /**
     * Double-checked lazy creation: only the first callers take the lock, and the volatile field
     * makes sure other threads see the finished object.
     */
    public static DownloadEvents getInstance() {
        if (instance == null) {
            synchronized (DownloadEvents.class) {
                if (instance == null) {
                    instance = new DownloadEvents();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDownloadStart(final String cacheKey) {
        dispatch(listeners, new Action<DownloadProgressListener>() {
            @Override
            public void accept(DownloadProgressListener item) {
                item.onDownloadStart(cacheKey);
            }
        });
    }

    @Override
    public void onProgress(final String cacheKey, final long progress, final long total) {
        dispatch(listeners, new Action<DownloadProgressListener>() {
            @Override
            public void accept(DownloadProgressListener item) {
                item.onProgress(cacheKey, progress, total);
            }
        });
    }

    @Override
    public void onDownloadComplete(final String cacheKey) {
        dispatch(listeners, new Action<DownloadProgressListener>() {
            @Override
            public void accept(DownloadProgressListener item) {
                item.onDownloadComplete(cacheKey);
            }
        });
    }

    @Override
    public void onDownloadError(final String cacheKey) {
        dispatch(listeners, new Action<DownloadProgressListener>() {
            @Override
            public void accept(DownloadProgressListener item) {
                item.onDownloadError(cacheKey);
            }
        });
    }
}
