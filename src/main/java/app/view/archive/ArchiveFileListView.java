/*
 * List view whose rows are FileEntry items; it adds no methods.
 */
package app.view.archive;

import app.model.archive.FileEntry;

import base.view.core.BaseListView;

public interface ArchiveFileListView extends BaseListView<FileEntry> {
}
