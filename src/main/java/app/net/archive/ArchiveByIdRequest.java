/*
 * Single-result request that fetches one archive by id. The constructor leaves the id unset, so
 * setPrimaryKey supplies it; there is no caching or retry.
 */
package app.net.archive;

import app.model.archive.Archive;

import base.net.request.SingleRequest;

/**
 * 根据 id 查询存档
 */
public class ArchiveByIdRequest extends SingleRequest<Archive> {


    public ArchiveByIdRequest() {

    }

    public void setPrimaryKey(String primaryKey) {
        params.id = primaryKey;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public String getMethodName() {
        return "v3.migaArchive.queryById";
    }
}
