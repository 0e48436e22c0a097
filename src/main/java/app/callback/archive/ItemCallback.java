package app.callback.archive;

import app.model.archive.ArchiveInfo;
import app.model.archive.BaseJsonConfig;

/**
 * Result of loading a game's storage config: the game config with its parsed rules, or onFail
 * when the load failed.
 */
public interface ItemCallback {

    void onFail();

    void onResult(ArchiveInfo info, BaseJsonConfig config);
}
