package app.callback.archive;

/**
 * ArchiveActionListener with empty methods, so a caller overrides only the ones it needs.
 */
public class ArchiveListenerAdapter implements ArchiveActionListener {

    @Override
    public void onDownloadSuc() {
    }

    @Override
    public void startGame() {
    }

    @Override
    public void onFail() {
    }
}
