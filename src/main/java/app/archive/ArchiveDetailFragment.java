/*
 * Shows one archive in detail. The header holds an optional video, the metadata, the categories
 * and a status reason, and the archive's photos are listed below it. A bottom button shows whether
 * the archive is downloading, in use, ready to use or not yet downloaded. startDetail passes the
 * map id, and the presenter drives the screen through the ArchiveView callbacks showArchive,
 * updateDownloadButton and onProgress. The header is inflated on its own and added as a recycler
 * header, so it scrolls together with the photos. The download button and status line come from
 * the fragment layout and stay fixed.
 */
package app.archive;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import app.model.archive.Archive;
import app.model.archive.ArchiveCategory;
import app.view.archive.ArchiveView;
import app.web.ListFragment;
import app.photo.PictureFragment;
import app.auth.login.AuthorizedLoginHelper;
import app.cache.archive.ArchiveDownDao;
import app.archive.ui.ArchiveDetailPresenter;
import app.data.photo.PhotoAdapter;
import base.manager.DisplayUtil;
import app.base.listener.ClickListener;
import app.launcher.ActivityLauncher;
import app.util.TimeUtil;
import app.core.base.ui.recycler.ItemAdapter;
import e.a.b.analytics.AnalyticsEvents;
import app.core.tool.manager.archive.task.download.DownloadTaskManager;
import app.core.tool.manager.archive.task.use.ArchiveUseManager;
import app.video.controller.VideoController;
import video.player.VideoPlayerView;

public class ArchiveDetailFragment extends ListFragment<ArchiveDetailPresenter, PhotoBean>
        implements ArchiveView {

    public View videoLayout;
    public VideoPlayerView videoPlayer;
    public VideoController videoController;
    public TextView nameText;
    public TextView authorText;
    public TextView timeText;
    public TextView gameVersionText;
    public TextView categoryText;
    public TextView descText;
    public TextView statusView;
    public TextView downloadButton;

    /**
     * The launched fragment receives map_id to identify the archive and has_title set to true to
     * request a title bar.
     */
    public static void startDetail(Context context, String mapId) {
        Intent intent = new Intent();
        intent.putExtra("map_id", mapId);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startFragment(context, ArchiveDetailFragment.class, intent);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        // Inflated with no parent because the recycler takes ownership of it through addHeaderView
        // further down.
        View headerView = layoutInflater.inflate(R.layout.layout_archive_detail_header, null);
        nameText = headerView.findViewById(R.id.layout_archive_detail_header_name);
        authorText = headerView.findViewById(R.id.layout_archive_detail_header_author);
        timeText = headerView.findViewById(R.id.layout_archive_detail_header_time);
        gameVersionText = headerView.findViewById(R.id.layout_archive_detail_header_game_version);
        categoryText = headerView.findViewById(R.id.layout_archive_detail_header_category);
        descText = headerView.findViewById(R.id.layout_archive_detail_header_desc);
        downloadButton = view.findViewById(R.id.fragment_archive_detail_bottom_down);
        statusView = view.findViewById(R.id.fragment_archive_detail_status);
        videoLayout = headerView.findViewById(R.id.layout_archive_detail_header_video_layout);
        videoPlayer = headerView.findViewById(R.id.layout_archive_detail_header_video);
        videoPlayer.setPlayerType(111);
        videoController = new VideoController(getContext());
        // The video height follows the screen width at a 169:301 ratio, truncated by integer
        // division. For example, a width of 1080 gives 1080 * 169 / 301 = 606 px.
        videoController.setVideoForceHeight(DisplayUtil.getScreenWidth() * 169 / 301);
        videoController.setFullScreen(false);
        videoController.setAppInfo(null);
        videoController.setShowInMini(true);
        videoController.setUnFullScreenHide(true);
        videoController.setControlBarPaddingBottom(DisplayUtil.dpToPx(15.0F));
        // Every playback start sends two events: one with a fixed label and one whose label is the
        // map id taken from the presenter.
        videoPlayer.setOnPlayListener(new VideoPlayerView.VideoPlayListener() {
            @Override
            public void onStart() {
                AnalyticsEvents.reportEventWithLabel("shiping", "shiping", "播放视频");
                AnalyticsEvents.reportEventWithLabel("shiping", "shiping", presenter.getMapId());
            }
        });
        videoPlayer.setController(videoController);
        recyclerView.addHeaderView(headerView);
        recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(14.0F);
        recyclerView.setDividerWidth(10.0F);
        recyclerView.setHasTopLine(true);
        // A click does not decide anything here; the presenter's tryOpenArchive chooses between
        // downloading and opening.
        downloadButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                presenter.tryOpenArchive();
            }
        });
        AnalyticsEvents.reportEventWithLabel("archive_xiangqing", "archive_xiangqing", "存档详情访问量");
    }

    /**
     * A null or empty video URL hides both the layout and the player. Otherwise the cover image is
     * set on the controller before the player is set up with the URL.
     */
    private void bindVideo(String video, String cover) {
        if (!TextUtils.isEmpty(video)) {
            videoController.setImage(cover);
            videoLayout.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setUp(video, null);
        } else {
            videoLayout.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onProgress(long downloadSize, long totalSize) {
        // A total of zero would make the percentage divide by zero, so the generic downloading
        // text is shown instead.
        if (totalSize == 0L) {
            downloadButton.setText(R.string.text_archive_status_downloading);
        }else {
            // The percentage is truncated integer math. For example, 512 of 2048 bytes gives 51200
            // / 2048 = 25, shown as "25%".
            downloadButton.setText(App.getInstance().getString(R.string.text_game_downloading,
                    String.valueOf(downloadSize * 100L / totalSize) + "%"));
        }
    }

    @Override
    public void updateDownloadButton(Archive item) {
        if (item == null){
            return;
        }
        // An off-shelf archive created by someone else gets no download button. TextUtils.equals
        // treats two nulls as equal, so a null creator id matches a null user id.
        if (item.isOffShelf() && (!TextUtils.equals(item.creatorId,
                AuthorizedLoginHelper.getInstance().getUserId()))){
            downloadButton.setVisibility(View.GONE);
        }else {
            downloadButton.setVisibility(View.VISIBLE);
            if (DownloadTaskManager.getInstance().isDownloading(item.getCacheKey())) {
                downloadButton.setText(R.string.text_archive_status_downloading);
                downloadButton.setSelected(true);
            }else if (ArchiveUseManager.getInstance().isUsing(item.getCacheKey())) {
                downloadButton.setText(R.string.text_archive_status_using);
                downloadButton.setSelected(true);
            }else {
                // The local download record is looked up by the same cache key that the download
                // and use managers are queried with.
                ArchiveDownloadFileBean archiveDownloadFileBean = ArchiveDownDao.queryByPrimaryKey(item.getCacheKey());
                // the file counts as usable once the downloaded size has reached the expected size
                if (archiveDownloadFileBean != null &&
                        archiveDownloadFileBean.getDownloadedSize() >= archiveDownloadFileBean.archive.archiveFileSize){
                    downloadButton.setText(R.string.text_archive_status_use);
                    downloadButton.setSelected(true);
                }else {
                    downloadButton.setText(R.string.text_archive_download);
                }
            }
        }
    }

    @Override
    public void showArchive(Archive item) {
        nameText.setText(item.archiveName);
        authorText.setText(getString(R.string.text_detail_author, item.creator));
        timeText.setText(getString(R.string.text_detail_time, TimeUtil.formatTime(item.updateTimeMillis)));
        gameVersionText.setText(getString(R.string.text_detail_game_version, item.versionName));
        categoryText.setText(getString(R.string.text_detail_author, item.creator));
        descText.setText(item.archiveDescription);
        StringBuilder stringBuilder = new StringBuilder();
        if (item.categories != null){
            for (ArchiveCategory archiveCategory : item.categories){
                if (stringBuilder.length() > 0){
                    stringBuilder.append("、");
                }
                stringBuilder.append(archiveCategory.categoryName);
            }
        }
        categoryText.setText(getString(R.string.text_detail_categorys,
                getString(R.string.text_upload_archive_category),stringBuilder.toString()));
        // The status line appears only when there is a reason and the archive has failed review or
        // gone offline. A failure uses the fail-reason text and offline uses the delete-reason
        // text.
        if (!TextUtils.isEmpty(item.unpassReason) &&
                (item.publishStatus == Archive.STATUS_FAILED || item.publishStatus == Archive.STATUS_OFFLINE)){
            if (item.publishStatus == Archive.STATUS_FAILED){
                statusView.setText(getString(R.string.text_archive_detail_status_fail_reason, item.unpassReason));
            }else {
                statusView.setText(getString(R.string.text_archive_detail_status_delete_reason, item.unpassReason));
            }
            statusView.setVisibility(View.VISIBLE);
        }else {
            statusView.setVisibility(View.GONE);
        }
        // The video is bound first, then hidden again for any archive that has not passed. Only
        // passed archives update the download button.
        bindVideo(item.staticModuleVideo, item.staticModuleVideoIcon);
        if (item.publishStatus == Archive.STATUS_PASSED){
            updateDownloadButton(item);
        }else {
            videoLayout.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getTitleLayoutRes() {
        return R.layout.actionbar_title_image_layout;
    }

    @Override
    public int getTitleIconRes() {
        return R.drawable.icon_title_archive_detail;
    }

    @Override
    public CharSequence getTitle() {
        return context.getString(R.string.text_archive_detail_title);
    }

    @Override
    public boolean keepStatusBar() {
        return false;
    }

    @Override
    public boolean hasHeaderView() {
        return true;
    }

    @Override
    public void onPhotoClick(int position) {
        // The whole photo list and the tapped index are handed over, so the picture viewer can
        // page through every photo.
        PictureFragment.start(context, items, position);
    }

    @Override
    public ItemAdapter<PhotoBean> createAdapter() {
        PhotoAdapter adapter = new PhotoAdapter();
        adapter.setFragment(this);
        return adapter;
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public String getFragmentName() {
        return "ArchiveDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_detail;
    }
}
