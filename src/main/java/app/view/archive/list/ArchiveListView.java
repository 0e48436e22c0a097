/*
 * List view whose rows are ItemCard entries; it adds no methods.
 */
package app.view.archive.list;

import app.model.item.ItemCard;

import base.view.core.BaseListView;

public interface ArchiveListView extends BaseListView<ItemCard> {
}
