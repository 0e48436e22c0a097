/*
 * A single callback asking its receiver to load its data again.
 */
package app.core.base.listener.retry;

public interface RetryListener {
    void onRetry();
}
