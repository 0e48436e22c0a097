package app.view.archive;

import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import base.view.core.BaseListView;

/**
 * List view of download records; setBatchMode switches the select marks and the batch bar.
 */
public interface ArchiveFileView extends BaseListView<ArchiveDownloadFileBean> {
    void setBatchMode(boolean batchMode);
}
