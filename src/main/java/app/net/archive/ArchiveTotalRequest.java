/*
 * Fetches the total count of online archives as an Integer; it sends no parameters of its own and
 * is neither cached nor retried.
 */
package app.net.archive;

import base.net.request.SingleRequest;

/**
 * 在线存档总数
 */
public class ArchiveTotalRequest extends SingleRequest<Integer> {


    public ArchiveTotalRequest() {
    }


    @Override
    public String getMethodName() {
        return "v3.migaArchive.getOnlineTotal";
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
