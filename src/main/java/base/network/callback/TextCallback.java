package base.network.callback;

/**
 * Receives the text of a downloaded URL on the main thread; an exception thrown by onSuccess
 * counts as a failure.
 */
public interface TextCallback {

    void onSuccess(String result) throws Exception;

    void onFail();
}
