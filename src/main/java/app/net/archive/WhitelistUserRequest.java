/*
 * Deprecated check of whether the given user id, sent as uid, is a whitelisted user; the result is
 * a Boolean, with no caching or retry.
 */
package app.net.archive;

import base.net.request.SingleRequest;

/**
 * 存档管理器白名单用户
 */
@Deprecated
public class WhitelistUserRequest extends SingleRequest<Boolean> {

    public WhitelistUserRequest(String user_id) {
        params.uid = user_id;
    }

    @Override
    public String getMethodName() {
        return "v3.whitelistUser.queryByUserId";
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
