/*
 * Binds one downloaded-archive record to its row. The name, single or multi type label and cover
 * image come from the record's archive, tapping the cover opens that archive's detail page, and
 * the delete button goes through a confirmation. A select toggle is shown only while the shared
 * SelectionModeManager reports selection mode, and it writes its state back into the record's
 * selected flag, so a batch action can read which records were picked.
 */
package app.archive.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.miga.R;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import app.core.base.image.ImageLoader;
import app.core.base.ui.recycler.BaseViewHolder;
import e.a.b.analytics.AnalyticsEvents;
import app.archive.ArchiveDetailFragment;
import app.share.SelectionModeManager;
import app.archive2.ArchiveUtils;

public class ArchiveDownloadHolder extends BaseViewHolder<ArchiveDownloadFileBean> {

    public View rootView;

    public ArchiveDownloadHolder(View rootView,RecyclerView.Adapter adapter) {
        super(rootView,adapter);
        this.rootView = rootView;
    }

    @Override
    public void bindData(ArchiveDownloadFileBean archiveDownloadFileBean, int position) {
        super.bindData(archiveDownloadFileBean, position);
        TextView nameTv = rootView.findViewById(R.id.fragment_archive_item_name);
        nameTv.setText(this.data.archive.archiveName);
        TextView typeTv = rootView.findViewById(R.id.fragment_archive_item_type);
        typeTv.setText(this.data.archive.isNotSingleton() ? R.string.text_archive_type_multi : R.string.text_archive_type_singleton);
        ImageView picIv = rootView.findViewById(R.id.fragment_archive_item_pic);
        // Both callbacks return false, so Glide still puts the loaded image or its error result
        // into the view itself.
        ImageLoader.loadWithListener(this.data.archive.getFirstPicUrl(), picIv, ImageLoader.getDefaultOptions(), new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        picIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.reportMyArchive("【我下载的】进入模组详情");
                AnalyticsEvents.reportEventWithLabel("", "my_download", "");
                // The detail page is keyed by the archive id turned into a string.
                ArchiveDetailFragment.startDetail(context, String.valueOf(data.archive.id));
            }
        });
        // 选择模块
        ImageView selectView = rootView.findViewById(R.id.fragment_archive_item_select);
        // Visibility is set on every bind because a recycled row may still carry the state from an
        // earlier mode.
        if (SelectionModeManager.getInstance().isSelectionMode()) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newSelection = !v.isSelected();
                // This looks up the same select view that v refers to, then stores the new choice
                // in the record as well.
                rootView.findViewById(R.id.fragment_archive_item_select).setSelected(newSelection);
                data.selected = newSelection;
            }
        });
        // Restores the stored choice after recycling, because the record rather than the view
        // holds the selection.
        selectView.setSelected(data.selected);
        // 删除操作
        TextView deleteView = rootView.findViewById(R.id.fragment_archive_item_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.reportMyArchive("【我下载的】-删除记录");
                confirmDelete();
            }
        });
    }

    private void confirmDelete() {
        AnalyticsEvents.reportMyArchive("【我下载的】-批量删除-确认");
        // The record's file may be null, in which case an empty path is sent along with the record
        // key and both package names.
        ArchiveUtils.deleteArchiveWithConfirm(context,
                false,
                data.primaryKey,
                data.file == null? "": data.file.getAbsolutePath(),
                data.archive.packageName,
                data.packageName,
                null
        );
    }

}
