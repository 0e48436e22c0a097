/*
 * Checks the server for a newer client version and returns UpdateInfo; it sets no parameters and
 * turns off caching and retry.
 */
package app.net.archive;

import base.model.game.UpdateInfo;

import base.net.request.SingleRequest;

/**
 * 存档管理器更新
 */
public class ClientVersionRequest extends SingleRequest<UpdateInfo> {

    public ClientVersionRequest() {
    }

    @Override
    public String getMethodName() {
        return "v3.clientversion.checkUpdates";
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }
}
