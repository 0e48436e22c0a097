/*
 * Paged request for a map list whose items are PhotoBean entries; it sets no paging or parameters
 * of its own.
 */
package app.net.archive;

import com.ralrivia.base.bean.community.PhotoBean;

import base.net.request.PageRequest;

public class MapListRequest extends PageRequest<PhotoBean> {

    public MapListRequest() {
    }

    @Override
    public String getMethodName() {
        return "v3.migaMap.list";
    }
}
