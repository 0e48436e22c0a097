/*
 * Builds the home page from a cover header, a game info block, a notice list and two pages: cloud
 * archives at index 0 and a library page at index 1. Two tabs switch between the pages and follow
 * swipes. onViewCreated binds the views and click handlers, then refreshData fills the header,
 * info and notices from the cached AppConfig. setupPages loads presenter data and adds both pages.
 * The share and my-archive buttons need a login and a permission check. The review notice and the
 * my-archive path report back through pagerCallback, which the owning pager sets. The back-to-top
 * button follows the cloud page's tab listener.
 */
package main.home;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.ralrivia.base.widget.text.RoundTextView;
import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;
import com.ralrivia.tool.widget.GameHeaderLayout;
import com.ralrivia.tool.widget.GameInfoDownloadLayout;

import app.archive.ArchiveLibFragment;
import app.archive.UploadArchiveFragment;
import app.auth.login.AuthorizedLoginHelper;
import app.callback.ResultListener;
import app.callback.StateListener;
import app.fragment.gamecheck.GameSelectCheckFragment;
import app.fragment.margin.MarginFragment;
import app.model.common.LinkItem;
import app.model.config.AppConfig;
import app.share.CommunitySubjectJumper;
import app.trial.AppConfigCache;
import app.view.archive.download.ArchiveDownloadView;
import app.web.BasePagerFragment;
import base.bean.game.GameInfo;
import base.dialog.ConfirmDialog;
import base.helper.DialogManager;
import base.manager.DisplayUtil;
import base.tools.ApkInstaller;
import app.core.base.util.ToastUtil;
import e.a.b.analytics.AnalyticsEvents;
import app.presenter.main.ArchivePresenter;
import common.settings.VideoPlayerManager;

import java.util.List;

/**
 * 首页
 *
 */
public class MainFragment extends BasePagerFragment<ArchivePresenter> implements ArchiveDownloadView {

    /**
     * 模组Fragment
     */
    public MarginFragment libraryFragment;

    /**
     * 云存档页签
     */
    public RoundTextView archiveTab;

    /**
     * 模组界面页签
     */
    public RoundTextView modTab;

    /**
     * 回到顶部按钮
     */
    public View gotoTopView;

    /**
     * 分享存档按钮
     */
    public View uploadArchiveView;

    /**
     * 我的存档按钮
     */
    public View myArchiveView;

    /**
     * 封面
     */
    public GameHeaderLayout headerLayout;

    /**
     * 游戏信息
     */
    public GameInfoDownloadLayout infoLayout;

    /**
     * 审核提醒
     */
    public TextView noticeText;

    /**
     * 消息列表
     */
    public LinearLayout noticeLayout;

    /**
     * 云存档Fragment
     */
    public ArchiveLibFragment cloudFragment;

    /**
     * 界面回调
     */
    public StateListener pagerCallback;

    /**
     * 显示下载
     *
     * @param info 游戏信息
     */
    @Override
    public void showDownload(GameInfo info) {

    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        infoLayout = view.findViewById(R.id.layout_game_info);
        noticeLayout = view.findViewById(R.id.fragment_home_header_center_notice);
        gotoTopView = view.findViewById(R.id.fragment_home_goto_top);
        uploadArchiveView = view.findViewById(R.id.fragment_home_upload_archive);
        myArchiveView = view.findViewById(R.id.fragment_home_my_archive);
        noticeText = view.findViewById(R.id.fragment_home_notice);
        // A tap clears the notice in the presenter, hides it and calls pagerCallback.onConfirm. In
        // MainPagerFragment that switches to the archive tab and shows its fail page.
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearReviewNotice();
                noticeText.setVisibility(View.GONE);
                if (pagerCallback != null) {
                    pagerCallback.onConfirm();
                }
                AnalyticsEvents.reportEventWithLabel("shenhe_tip", "shenhe_tip", "点击审核提醒");
            }
        });
        headerLayout = view.findViewById(R.id.fragment_home_header_cover);
        // The header scrolls away above the pages. Pull-to-refresh would take every downward drag
        // on the lists, so it is on only while the header is fully shown.
        AppBarLayout appBar = view.findViewById(R.id.fragment_home_app_bar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 only while the bar is fully expanded, and scrolling up makes
                // it negative, which turns refresh off. Even at 0, isHeaderEnabled can keep
                // refresh off.
                swipeLayout.setEnabled(verticalOffset == 0 && isHeaderEnabled());
            }
        });

        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cloudFragment stays null until setupPages runs, so a tap before that does
                // nothing.
                if (cloudFragment != null) {
                    cloudFragment.scrollToTop();
                }
            }
        });

        archiveTab = view.findViewById(R.id.fragment_home_archive);
        modTab = view.findViewById(R.id.fragment_home_zhuangbility);
        // Tab 0 starts selected to match the page that setupPages opens.
        archiveTab.setSelected(true);

        uploadArchiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in go to authorization with request code 1001, which
                // MainPagerFragment.onActivityResult handles.
                if (AuthorizedLoginHelper.getInstance().isLoggedIn()) {
                    // The upload screen opens only when runAfterPermissionCheck runs this
                    // Runnable.
                    GameSelectCheckFragment.runAfterPermissionCheck(activity, new Runnable() {

                        @Override
                        public void run() {
                            AnalyticsEvents.reportEventWithLabel("share_archive", "share_archive", "分享存档");
                            UploadArchiveFragment.start(activity);
                        }
                    }, true);

                } else {
                    AuthorizedLoginHelper.getInstance().authorize(activity, 1001);
                }
            }
        });
        myArchiveView.setOnClickListener(v -> {
            if (AuthorizedLoginHelper.getInstance().isLoggedIn()) {
                // MyArchiveRunnable logs and calls pagerCallback.onCancel. In MainPagerFragment
                // that switches to the archive tab and shows its passed page.
                GameSelectCheckFragment.runAfterPermissionCheck(activity, new MyArchiveRunnable(MainFragment.this), true);
            } else {
                AuthorizedLoginHelper.getInstance().authorize(activity, 1001);
            }
        });

        archiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.reportEventWithLabel("yuncundang", "yuncundang", "云存档");
                // A click sets the pager position and both tab states directly. Swipes reach
                // updateTabSelection through onPageSelected instead.
                setCurrentItem(0);
                selectTabItem(0);
                updateTabSelection(0);
            }
        });

        modTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing index 1 also hides back-to-top, through updateTabSelection.
                setCurrentItem(1);
                selectTabItem(1);
                updateTabSelection(1);
            }
        });

        // 关注抖音
        view.findViewById(R.id.fragment_home_attention_douyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token comes from the cached config. It is copied with ApkInstaller.copyText
                // and shown in a toast built from a string resource with the token as its
                // argument.
                String token = AppConfigCache.getInstance().getConfig().tokenDouyin;
                ApkInstaller.copyText(activity, token, false);
                ToastUtil.getInstance().show(App.getInstance().getString(R.string.toast_copy_douyin, token));
                AnalyticsEvents.reportFollow("关注快手");
                AnalyticsEvents.reportFollow("关注");
            }
        });

        // 关注快手
        view.findViewById(R.id.fragment_home_attention_kuaishou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the handler above, with the kuaishou token and toast string.
                String token = AppConfigCache.getInstance().getConfig().tokenKuaishou;
                ApkInstaller.copyText(activity, token, false);
                ToastUtil.getInstance().show(App.getInstance().getString(R.string.toast_copy_kuaishou, token));
                AnalyticsEvents.reportFollow("关注抖音");
                AnalyticsEvents.reportFollow("关注");
            }
        });
        // The config may have come before this page's views: show what is cached.
        refreshData();
    }

    /**
     * 初始化云存档Fragment
     */
    private void initCloudFragment() {
        // The result from the tab listener goes to setArchiveEnabled, so a false result hides
        // back-to-top and a true one shows it.
        cloudFragment = new ArchiveLibFragment();
        cloudFragment.setTabListener(new ResultListener() {
            @Override
            public void onResult(boolean success) {
                setArchiveEnabled(success);
            }
        });
        // Added first, so this page is index 0, which archiveTab opens.
        addPage(cloudFragment);
    }

    /**
     * 初始化模组界面Fragment
     */
    private void initLibraryFragment() {
        libraryFragment = new MarginFragment();
        // Added second, so this page is index 1, which modTab opens.
        addPage(libraryFragment);
    }

    @Override
    public boolean isHeaderEnabled() {
        // An active VideoPlayerManager forces the header on. Otherwise the base class decides.
        if (VideoPlayerManager.getInstance().isActive()) {
            return true;
        }

        return super.isHeaderEnabled();
    }

    @Override
    public void onPageRefresh() {
        super.onPageRefresh();
        // After the base refresh, the header, info and notices are redrawn from the cached config.
        refreshData();
    }

    /**
     * 设置界面回调
     *
     * @param callback 界面回调
     */
    public void setPagerCallback(StateListener callback) {
        this.pagerCallback = callback;
    }

    @Override
    public void refreshData() {
        // headerLayout, infoLayout and noticeLayout are bound in onViewCreated, so this must not
        // run before it. MainPagerFragment checks getView() before calling here.
        final AppConfig config = AppConfigCache.getInstance().getConfig();
        headerLayout.setConfig(config);
        infoLayout.setGameInfo(config);
        showNotices(config.latestMsgList);
        // After the views, the login helper is told to re-check login state.
        AuthorizedLoginHelper.getInstance().onLoginChanged();
    }

    @Override
    public void setupPages() {
        // Loading starts before the pages exist; results arrive later through this fragment's view
        // methods.
        presenter.loadData();
        // This order fixes the page indices: cloud at 0, library at 1.
        initCloudFragment();
        initLibraryFragment();

        // The adapter is notified once, after both pages are added.
        pagerAdapter.notifyDataSetChanged();

        // A limit of 2 keeps both pages alive while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        selectTabItem(0);
        setCurrentItem(0);

        hideLoading();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateTabSelection(position);
    }

    /**
     * 显示消息
     *
     * @param linkItems 消息链接
     */
    private void showNotices(List<LinkItem> linkItems) {
        try {
            // Old rows are removed first so that repeated refreshes do not stack duplicates. A
            // null or empty list hides the whole section.
            noticeLayout.removeAllViews();
            if (linkItems == null || linkItems.isEmpty()) {
                noticeLayout.setVisibility(View.GONE);
                return;
            }

            for (final LinkItem item : linkItems) {
                // Each item gets one single-line row with an end ellipsis and 6dp of top and
                // bottom padding. Its title is parsed as HTML.
                final TextView textView = new TextView(activity);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                final int paddingTB = DisplayUtil.dpToPx(6f);
                textView.setPadding(0, paddingTB, 0, paddingTB);
                textView.setText(Html.fromHtml(item.title));

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsEvents.reportEventWithLabel("news", "news", "消息点击量");
                        AnalyticsEvents.reportEventWithLabel("news", "news", String.format("%s", item.title));
                        // A tap logs twice, once as a total count and once labelled with the
                        // title, then opens the item's link.
                        CommunitySubjectJumper.jumpToCommunitySubject(activity, item.link);
                    }
                });

                noticeLayout.addView(textView);
            }

            noticeLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新页签选中状态
     *
     * @param position 翻页位置
     */
    private void updateTabSelection(int position) {
        // Position 0 means the cloud page; any other value is treated as the second page.
        if (position == 0) {
            archiveTab.setSelected(true);
            modTab.setSelected(false);

            AnalyticsEvents.reportCloudArchive("模组库tab点击");
        } else {
            modTab.setSelected(true);
            archiveTab.setSelected(false);
            // Leaving the cloud page hides back-to-top. Selecting index 0 does not show it again
            // here; that is left to the cloud page's listener.
            setArchiveEnabled(false);

            AnalyticsEvents.reportCloudArchive("我的模组tab点击");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 显示存档数量
     *
     * @param count 存档数量
     */
    @Override
    public void setArchiveCount(int count) {
        // archiveTab is null until onViewCreated binds it, and a count that arrives earlier is
        // dropped.
        if (archiveTab != null) {
            archiveTab.setText(getString(R.string.text_archive_with_num, count));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Video playback is paused whenever this page pauses.
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    public void showReviewNotice() {
        // The notice shown here is hidden again by its own click handler.
        noticeText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示复制对话框
     */
    private void showCopyDialog() {
        final AppConfig appConfig = AppConfigCache.getInstance().getConfig();
        // The feedback address is copied before the dialog opens.
        ApkInstaller.copyText(activity, appConfig.feedbackEmail, false);

        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setSingleButton(true);
        dialog.setConfirmText(R.string.dlg_i_know);

        // An empty or null feedbackContent gives an empty message instead of going through HTML
        // parsing.
        dialog.setMessage(TextUtils.isEmpty(appConfig.feedbackContent) ?
                "" : Html.fromHtml(appConfig.feedbackContent));

        DialogManager.getInstance().show(activity, dialog);
    }

    /**
     * 设置回到顶部按钮是否显示
     *
     * @param enabled 是否显示
     */
    private void setArchiveEnabled(boolean enabled) {
        // INVISIBLE keeps the button's space in the layout. Clickable follows visibility, so a
        // hidden button ignores taps.
        gotoTopView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        gotoTopView.setClickable(enabled);
    }

    @Override
    public String getFragmentName() {
        return "MainFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public int getPagerOffset() {
        return 0;
    }

    @Override
    public int getTitleLayoutRes() {
        return 0;
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public int getSwipeLayoutId() {
        return R.id.fragment_home_swipe_layout;
    }

    /**
     * Pages are added in setupPages instead, so this hook stays empty.
     */
    @Override
    public void addPages() {

    }
}
