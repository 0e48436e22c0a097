/*
 * Keeps one process-wide instance, created lazily with double-checked locking, that acts as a
 * ResultCallback and passes each onResult key and flag through the inherited dispatch to the
 * listeners registered in its ListenerSet.
 */
package app.archive2;

import app.callback.archive.ResultCallback;
import app.core.base.event.ListenerSet;

/**
 * 归档库状态管理器
 */
public class ArchiveStateManager extends ListenerSet<ResultCallback> implements ResultCallback {

    /**
     * 单例
     */
    public static volatile ArchiveStateManager instance;

    public static final ArchiveStateManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveStateManager.class) {
                if (instance == null) {
                    instance = new ArchiveStateManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onResult(String key, boolean success) {
        dispatch(listeners, (ResultCallback callback) -> callback.onResult(key, success));
    }
}
