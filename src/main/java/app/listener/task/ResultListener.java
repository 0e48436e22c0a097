/*
 * Callback with no payload, telling only whether an operation failed or succeeded.
 */
package app.listener.task;

public interface ResultListener {

    void onFail();

    void onSuccess();

}
