/*
 * Sends the given user id as uid to cancel that user's offline tips; the result is a Boolean, with
 * no caching or retry.
 */
package app.net.archive;

import base.net.request.SingleRequest;

/**
 * 取消离线提示
 */
public class ArchiveTipsCancelRequest extends SingleRequest<Boolean> {

    public ArchiveTipsCancelRequest(String user_id) {
        params.uid = user_id;
    }

    @Override
    public String getMethodName() {
        return "v3.migaArchiveUserOfflineTips.cancel";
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
