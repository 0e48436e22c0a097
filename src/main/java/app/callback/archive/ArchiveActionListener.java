package app.callback.archive;

/**
 * Outcome of an archive download or use.
 */
public interface ArchiveActionListener {

    /**
     * The archive file is downloaded and its record stored.
     */
    void onDownloadSuc();

    /**
     * The archive is applied to the game, which may be started now.
     */
    void startGame();

    void onFail();
}
