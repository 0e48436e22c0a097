/*
 * One shared ListenerSet of retry listeners that is itself a RetryListener: calling onRetry on the
 * single instance calls onRetry on every registered listener.
 */
package app.core.base.event.shared;

import app.core.base.event.ListenerSet;
import app.core.base.listener.retry.RetryListener;

/**
 * 共享的重试事件：例如登录状态变化后，让需要的列表重新加载
 */
public class SharedEvents extends ListenerSet<RetryListener> implements RetryListener {
    /**
     * Volatile, together with the locked second null check in getInstance, so only one instance is
     * made and every thread sees it fully built.
     */
    public static volatile SharedEvents instance;

    public static SharedEvents getInstance() {
        if (instance == null) {
            synchronized (SharedEvents.class) {
                if (instance == null) {
                    instance = new SharedEvents();
                }
            }
        }
        return instance;
    }

    @Override
    public void onRetry() {
        dispatch(listeners, new Action<RetryListener>() {
            @Override
            public void accept(RetryListener item) {
                item.onRetry();
            }
        });
    }
}
