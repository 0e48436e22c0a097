package base.model.game;

import base.bean.game.GameInfo;

/**
 * The newest client version the server offers (ClientVersionRequest): this app as a downloadable
 * package, with the notes the update dialog shows. A newer one than the installed client is
 * offered, and downloaded like a game.
 */
public class UpdateInfo extends GameInfo {
    public String description;
}
