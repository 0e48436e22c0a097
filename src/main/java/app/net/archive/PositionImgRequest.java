/*
 * Deprecated request for position images as PhotoBean items, fetched as page 1 of up to 50 with
 * flag true, without caching or retry.
 */
package app.net.archive;

import com.ralrivia.base.bean.community.PhotoBean;

import base.net.request.PageRequest;

@Deprecated
public class PositionImgRequest extends PageRequest<PhotoBean> {


    public PositionImgRequest() {
        setPage(1);
        setLimit(50);
        params.flag = "true";
    }

    @Override
    public String getMethodName() {
        return "v3.melonModulePositionImg.list";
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
