package app.net.archive;

import base.bean.game.VersionInfo;

import base.net.request.SingleRequest;

/**
 * 存档管理器更新
 */
public class ClientVersionRequest extends SingleRequest<VersionInfo> {

    /**
     * Sets no parameters of its own; always fetched fresh, without retry.
     */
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
