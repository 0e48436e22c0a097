package app.listener.text;

/**
 * string listener
 */
public interface StringListener {

    /**
     * Receives the result text on success; onError carries only a message.
     */
    void onSuccess(String data);

    void onError(String msg);

}
