package app.callback.archive;

/**
 * Archive state changes: onComplete when all archives may have changed, onArchiveChanged with the
 * key of the one archive whose state changed.
 */
public interface ArchiveStatusListener {

    void onComplete();

    void onArchiveChanged(String cacheKey);
}
