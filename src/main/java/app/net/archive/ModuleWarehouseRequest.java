/*
 * Deprecated paged request for module warehouse packages as GameInfo, ten per page via the
 * instance initializer, never cached or retried.
 */
package app.net.archive;

import base.bean.game.GameInfo;

import base.net.request.PageRequest;

/**
 * 模块仓库 作废
 */
@Deprecated
public class ModuleWarehouseRequest extends PageRequest<GameInfo> {

    {
        this.setLimit(10);
    }

    @Override
    public String getMethodName() {
        return "v3.melonModuleWarehousePackageR.list";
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
