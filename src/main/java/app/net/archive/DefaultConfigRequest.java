/*
 * Fetches the default app configuration as AppConfig. The constructor fixes the queried id to 1,
 * and there is no caching or retry.
 */
package app.net.archive;

import app.model.config.AppConfig;

import base.net.request.SingleRequest;

/**
 * 存档管理器 配置
 */
public class DefaultConfigRequest extends SingleRequest<AppConfig> {

    public DefaultConfigRequest() {
        params.id = "1";
    }

    @Override
    public String getMethodName() {
        return "v3.migaDefaultConfig.queryById";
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
