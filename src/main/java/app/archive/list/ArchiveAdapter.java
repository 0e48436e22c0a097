/*
 * Supplies the list adapter for archive rows. Each row gets an ArchiveItemHolder that is given the
 * adapter's listener and author-hiding flag when it is created, and the unpassed flag picks
 * between two row layouts.
 */
package app.archive.list;

import android.content.Context;
import android.view.View;

import com.ralrivia.miga.R;

import app.core.base.ui.recycler.BaseViewHolder;
import app.core.base.ui.recycler.ItemAdapter;
import app.callback.archive.ArchiveDownloadController;
import app.model.archive.Archive;

public class ArchiveAdapter extends ItemAdapter<Archive> {

    /**
     * This is copied into each holder only when the holder is created, so changing it later leaves
     * existing holders with the earlier value.
     */
    public ArchiveDownloadController listener;
    public boolean unpassed;
    public boolean hideAuthor = false;

    @Override
    public BaseViewHolder<Archive> createViewHolder(View rootView, int viewType) {
        ArchiveItemHolder holder = new ArchiveItemHolder(rootView,ArchiveAdapter.this);
        holder.setListener(listener);
        holder.setHideAuthor(hideAuthor);
        return holder;
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        // The check ignores viewType, so one adapter shows either all unpassed rows or all normal
        // rows.
        if (unpassed) {
            return R.layout.fragment_archive_unpass_item;
        }
        return R.layout.fragment_archive_item;
    }

    public void setHideAuthor(boolean hideAuthor) {
        this.hideAuthor = hideAuthor;
    }

    public void setListener(ArchiveDownloadController listener) {
        this.listener = listener;
    }

    public void setUnpassed(boolean unpassed) {
        this.unpassed = unpassed;
    }
}
