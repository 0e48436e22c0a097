/*
 * Paged request returning ItemCard entries, with no parameters or overrides of its own.
 */
package app.net.archive;

import app.model.item.ItemCard;

import base.net.request.PageRequest;

public class ZbsqListRequest extends PageRequest<ItemCard> {

    public ZbsqListRequest() {
    }

    @Override
    public String getMethodName() {
        return "v3.migaZbsq.list";
    }
}
