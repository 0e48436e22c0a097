/*
 * Supplies the adapter for downloaded-archive records, binding each ArchiveDownloadFileBean into
 * an ArchiveDownloadHolder with one row layout that does not depend on the view type.
 */
package app.archive.list;

import android.content.Context;
import android.view.View;

import com.ralrivia.miga.R;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import app.core.base.ui.recycler.BaseViewHolder;
import app.core.base.ui.recycler.ItemAdapter;

public class ArchiveDownloadAdapter extends ItemAdapter<ArchiveDownloadFileBean> {

    @Override
    public BaseViewHolder<ArchiveDownloadFileBean> createViewHolder(View rootView, int viewType) {
        return new ArchiveDownloadHolder(rootView,ArchiveDownloadAdapter.this);
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.fragment_archive_download_item;
    }
}
