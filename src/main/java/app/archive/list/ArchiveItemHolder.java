/*
 * Binds an Archive to a list row and drives the row's download button. bindData first hands the
 * holder to the controller through onStateChanged, then fills in the author, name, cover, review
 * status and button. The button state is checked in order: an active download task, the archive in
 * use, then a stored record that has reached the archive file size. Each controller method
 * forwards to the listener set by the adapter, and with no listener it does nothing or returns
 * false. The holder itself only shows state and progress, through onDownloadProgress and
 * refreshStatus.
 */
package app.archive.list;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
import com.ralrivia.tool.app.App;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import app.core.base.image.ImageLoader;
import app.core.base.util.ToastUtil;
import app.core.base.ui.recycler.BaseViewHolder;
import e.a.b.analytics.AnalyticsEvents;
import app.cache.archive.ArchiveDownDao;
import app.callback.archive.ArchiveDownloadController;
import app.archive.ArchiveDetailFragment;
import app.core.tool.manager.archive.task.download.DownloadTaskManager;
import app.core.tool.manager.archive.task.use.ArchiveUseManager;
import app.auth.login.AuthorizedLoginHelper;
import app.model.archive.Archive;

public class ArchiveItemHolder extends BaseViewHolder<Archive> implements ArchiveDownloadController {

    public View rootView;

    /**
     * Set by ArchiveAdapter at creation and may be null.
     */
    public ArchiveDownloadController listener;
    /**
     * When true, the author line is hidden and clicks report the share-list analytics label
     * instead of the download labels.
     */
    public boolean hideAuthor = false;

    public ArchiveItemHolder(View rootView,RecyclerView.Adapter adapter) {
        super(rootView,adapter);
        this.rootView = rootView;
    }

    @Override
    public void bindData(Archive archive, int position) {
        super.bindData(archive, position);
        // Passes this holder and its new archive to the listener before any view is filled.
        // isSameArchive lets callers match a later download event to this row by cache key.
        onStateChanged(data, this);
        bindArchiveViews();
    }

    private void bindArchiveViews() {
        TextView viewAuthorTv = rootView.findViewById(R.id.fragment_archive_item_author);
        // The author, status and download views are null-checked because a row layout may not
        // contain them.
        if (viewAuthorTv != null) {
            if (hideAuthor) {
                viewAuthorTv.setVisibility(View.GONE);
            } else {
                viewAuthorTv.setVisibility(View.VISIBLE);
                viewAuthorTv.setText(getString(R.string.text_archive_author, data.creator));
            }
        }
        // 名称
        TextView nameTv = rootView.findViewById(R.id.fragment_archive_item_name);
        nameTv.setText(data.archiveName);
        // 类型
        TextView typeTv = rootView.findViewById(R.id.fragment_archive_item_type);
        typeTv.setText(data.isNotSingleton() ? R.string.text_archive_type_multi : R.string.text_archive_type_singleton);
        // The type label is filled in but then always hidden in this row.
        typeTv.setVisibility(View.GONE);
        // 封面
        ImageView picIv = rootView.findViewById(R.id.fragment_archive_item_pic);
        ImageLoader.loadWithListener(data.getFirstPicUrl(), picIv, ImageLoader.getDefaultOptions(), new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        // 点击查看详情
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hideAuthor) {
                    AnalyticsEvents.reportEventWithLabel("", "myshare_archive", "");
                }
                ArchiveDetailFragment.startDetail(context, String.valueOf(data.id));
            }
        });
        // 状态
        TextView statusTv = rootView.findViewById(R.id.fragment_archive_item_status);
        if (statusTv != null) {
            // A reason is shown only when one is present and the archive failed or went offline,
            // so a failed archive with an empty reason hides the line. Html.fromHtml lets the
            // format strings carry markup.
            if (!TextUtils.isEmpty(data.unpassReason) && (data.publishStatus == Archive.STATUS_FAILED
                    || data.publishStatus == Archive.STATUS_OFFLINE)) {
                if (data.publishStatus == Archive.STATUS_FAILED) {
                    statusTv.setText(Html.fromHtml(getString(R.string.text_archive_item_status_fail_reason, data.unpassReason)));
                } else {
                    statusTv.setText(Html.fromHtml(getString(R.string.text_archive_item_status_delete_reason, data.unpassReason)));
                }
                statusTv.setVisibility(View.VISIBLE);
            } else {
                statusTv.setVisibility(View.GONE);
            }
        }
        // 下载与使用模块
        TextView downloadTv = rootView.findViewById(R.id.fragment_archive_item_download);
        if (downloadTv != null) {
            // An off-shelf archive hides its button for everyone except its creator, matched by
            // comparing the creator id with the logged-in user id.
            if (data.isOffShelf() && !TextUtils.equals(data.creatorId, AuthorizedLoginHelper.getInstance().getUserId())) {
                downloadTv.setVisibility(View.GONE);
            } else {
                downloadTv.setVisibility(View.VISIBLE);
            }

            downloadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the bind-time check at click time, showing a toast instead of
                    // starting any work.
                    if (data.isOffShelf() && !TextUtils.equals(data.creatorId, AuthorizedLoginHelper.getInstance().getUserId())) {
                        ToastUtil.getInstance().show(R.string.toast_archive_has_been_pulled_from_the_shelves);
                        return;
                    }
                    // Clicks do nothing while a download or use is already running for this cache
                    // key.
                    if (!DownloadTaskManager.getInstance().isDownloading(data.getCacheKey())
                            && !ArchiveUseManager.getInstance().isUsing(data.getCacheKey())) {
                        ArchiveDownloadFileBean record = ArchiveDownDao.queryByPrimaryKey(data.getCacheKey());
                        // A record counts as complete when its downloaded size is at least the
                        // archive file size. For example, 5000 of 5000 uses the archive, while
                        // 4999 of 5000, or no record at all, resumes the download.
                        if (record != null && record.getDownloadedSize() >= record.archive.archiveFileSize) {
                            // 已经下载完成，点击使用
                            if (hideAuthor) {
                                AnalyticsEvents.reportEventWithLabel("", "myshare_archive", "");
                            } else {
                                AnalyticsEvents.reportEventWithLabel("archive_download",
                                        "archive_download","");
                            }
                            useArchive(context, data);
                        } else {
                            AnalyticsEvents.reportArchiveDownload("");
                            if (hideAuthor) {
                                AnalyticsEvents.reportEventWithLabel("", "myshare_archive", "");
                            } else {
                                AnalyticsEvents.reportArchiveDownloadFrom("xiazailiang",
                                        String.format("",data.id));
                            }
                            // 恢复下载
                            resumeDownload(context,data);
                        }
                    }
                }
            });
        }
        // Runs after the click listener is attached. With a null button it returns at once.
        updateDownloadStatus(downloadTv);
    }

    private void updateDownloadStatus(TextView downloadTv) {
        if (downloadTv == null) {
            return;
        }
        // Order matters: a running download wins over in-use, and both win over a complete record,
        // so downloading is shown even when a finished record exists.
        if (DownloadTaskManager.getInstance().isDownloading(data.getCacheKey())) {
            downloadTv.setText(R.string.text_archive_status_downloading);
            downloadTv.setSelected(true);
        } else if (ArchiveUseManager.getInstance().isUsing(data.getCacheKey())) {
            downloadTv.setText(R.string.text_archive_status_using);
            downloadTv.setSelected(true);
        } else {
            ArchiveDownloadFileBean record = ArchiveDownDao.queryByPrimaryKey(data.getCacheKey());
            if (record != null && record.getDownloadedSize() >= record.archive.archiveFileSize) {
                downloadTv.setText(R.string.text_archive_status_use);
                downloadTv.setSelected(true);
            } else {
                downloadTv.setText(R.string.text_archive_status_normal);
                // Selected is false only in the plain not-downloaded state.
                downloadTv.setSelected(false);
            }
        }
    }

    public void setHideAuthor(boolean hideAuthor) {
        this.hideAuthor = hideAuthor;
    }

    public void setListener(ArchiveDownloadController listener) {
        this.listener = listener;
    }

    @Override
    public void startDownload(Context context, Archive data) {
        if (listener != null) {
            listener.startDownload(context, data);
        }
    }

    /**
     * Returns false before any archive is bound; otherwise it compares cache keys through
     * TextUtils.equals, which also handles null.
     */
    public boolean isSameArchive(String cacheKey) {
        if (data == null) {
            return false;
        }
        return TextUtils.equals(data.getCacheKey(), cacheKey);
    }

    public void showProgressText(TextView downloadButton, long current, long total) {
        // A zero total avoids dividing by zero and shows the plain downloading label. Otherwise
        // the percentage is current times 100 divided by total in long arithmetic, truncated, so
        // 2500 of 10000 gives 25%.
        if (total == 0L) {
            downloadButton.setText(R.string.text_archive_status_downloading);
        } else {
            downloadButton.setText(App.getInstance().getString(R.string.text_game_downloading, String.valueOf(current * 100L / total) + "%"));
        }
    }

    public void onDownloadProgress(long current, long total) {
        // The button is looked up on each progress call rather than kept in a field.
        TextView downloadButton = rootView.findViewById(R.id.fragment_archive_item_download);
        showProgressText(downloadButton, current, total);
    }

    public void refreshStatus() {
        TextView downloadButton = rootView.findViewById(R.id.fragment_archive_item_download);
        // Uses the same priority order as bind, so calling this after a download ends swaps the
        // percentage for the matching label.
        updateDownloadStatus(downloadButton);
    }

    @Override
    public void showDetail(Context context) {
        if (listener != null) {
            listener.showDetail(context);
        }
    }

    @Override
    public boolean isDownloading() {
        // With no listener the holder reports that it is neither downloading nor ready.
        if (listener != null) {
            return listener.isDownloading();
        }
        return false;
    }

    @Override
    public void reset() {
        if (listener != null) {
            listener.reset();
        }
    }

    @Override
    public void resumeDownload(Context context, Archive data) {
        if (listener != null) {
            listener.resumeDownload(context, data);
        }
    }

    @Override
    public boolean isReady() {
        if (listener != null) {
            return listener.isReady();
        }
        return false;
    }

    @Override
    public void useArchive(Context context, Archive archive) {
        if (listener != null) {
            listener.useArchive(context, archive);
        }
    }

    @Override
    public void onStateChanged(Archive archive, ArchiveItemHolder holder) {
        if (listener != null) {
            listener.onStateChanged(archive, holder);
        }
    }
}
