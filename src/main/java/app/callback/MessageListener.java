package app.callback;

/**
 * Receives one text message, such as the search type a popup reports.
 */
public interface MessageListener {

    void onMessage(String message);
}
