/*
 * Asks whether offline tips are on for the given user id, sent as uid; the answer comes back as a
 * Boolean, never cached or retried.
 */
package app.net.archive;

import base.net.request.SingleRequest;

/**
 * 查询离线提示
 */
public class ArchiveTipsQueryRequest extends SingleRequest<Boolean> {

    public ArchiveTipsQueryRequest(String user_id) {
        params.uid = user_id;
    }

    @Override
    public String getMethodName() {
        return "v3.migaArchiveUserOfflineTips.queryByUserId";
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
