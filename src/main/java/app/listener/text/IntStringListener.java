package app.listener.text;

/**
 * string listener
 */
public interface IntStringListener {

    /**
     * Like StringListener, but both callbacks also receive an int position.
     */
    void onSuccess(String data, int position);

    void onError(String msg, int position);

}
