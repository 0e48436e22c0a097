package app.view.archive;

import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import base.view.core.BaseListView;

/**
 * List view of download records; setLoading switches its busy state.
 */
public interface ArchiveFileView extends BaseListView<ArchiveDownloadFileBean> {
    void setLoading(boolean loading);
}
