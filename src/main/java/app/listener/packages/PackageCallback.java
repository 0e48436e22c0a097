/*
 * Single-method callback handed the GameInfo whose task changed.
 */
package app.listener.packages;

import base.bean.game.GameInfo;

public interface PackageCallback {

    void onTaskChanged(GameInfo info);
}
