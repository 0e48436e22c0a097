package app.callback.archive;

/**
 * Whether the job for one archive key succeeded.
 */
public interface ResultCallback {

    void onResult(String key, boolean success);
}
