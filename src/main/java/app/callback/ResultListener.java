package app.callback;

/**
 * Receives a yes/no result, such as whether a list has been scrolled far.
 */
public interface ResultListener {

    void onResult(boolean value);
}
