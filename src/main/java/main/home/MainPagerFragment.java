/*
 * Hosts the main screen: a toolbar with a game picker and a login button above three pages, home,
 * more and my archives. addPages adds them at indices 0 to 2, and three bottom tabs switch between
 * them. As the home page's StateListener, it turns confirm and cancel into a switch to the archive
 * tab with the fail or passed page. Games are picked from a dialog of installed games. With none
 * installed, a notice is shown, and onResume swaps it for the picker once games appear. Login uses
 * request code 1001, and each login change calls updateLoginState to redraw the toolbar button.
 */
package main.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.ralrivia.base.bean.permission.PermissionBean;
import com.ralrivia.miga.R;
import com.ralrivia.tool.widget.MainTabView;

import app.archive.MyArchivePagerFragment;
import app.auth.login.AuthorizedLoginHelper;
import app.callback.StateListener;
import app.model.archive.ArchiveCategory;
import app.trial.SplitStorage;
import app.view.archive.download.ArchiveDownloadListView;
import app.web.BasePagerFragment;
import base.bean.game.GameInfo;
import base.model.game.UpdateInfo;
import base.dialog.BaseDialog;
import base.dialog.ConfirmDialog;
import base.helper.DialogManager;
import core.shared.tool.download.helper.DownloadManager;
import app.base.listener.ClickListener;
import base.listener.PermissionCallback;
import e.a.b.analytics.AnalyticsEvents;
import app.dialog.GameSelectDialog;
import app.dialog.NoInstallDialog;
import app.fragment.more.MoreFragment;
import app.presenter.main.MainPresenter;

import java.util.List;

/**
 * 主界面翻页Fragment
 *
 */
public class MainPagerFragment
        extends BasePagerFragment<MainPresenter>
        implements ArchiveDownloadListView, StateListener {

    /**
     * Home page at index 0, which reports back to this fragment as its StateListener.
     */
    public MainFragment homeFragment;

    /**
     * 我的存档Fragment
     */
    public MyArchivePagerFragment archiveFragment;

    /**
     * 底部栏（首页）
     */
    public MainTabView homeTab;

    /**
     * 底部栏（更多）
     */
    public MainTabView mapTab;

    /**
     * 底部栏（我的存档）
     */
    public MainTabView userTab;

    /**
     * Toolbar login button, bound in setupToolbar; its selected state mirrors the login state.
     */
    public AppCompatImageView loginButton;

    /**
     * 游戏未安装提醒对话框
     */
    public BaseDialog noInstallDialog;

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);

        homeTab = findView(R.id.layout_tab_home);
        mapTab = findView(R.id.layout_tab_map);
        userTab = findView(R.id.layout_tab_user);
        // Indices 0, 1 and 2 follow the order of addPage calls in addPages.
        homeTab.setOnClickListener(v -> setCurrentItem(0));
        mapTab.setOnClickListener(v -> setCurrentItem(1));
        // Page 2 opens only for a logged-in user. Otherwise authorization starts with request
        // 1001, which onActivityResult handles.
        userTab.setOnClickListener(v -> {
            if (AuthorizedLoginHelper.getInstance().isLoggedIn()) {
                setCurrentItem(2);
            } else {
                AuthorizedLoginHelper.getInstance().authorize(activity, 1001);
            }
        });

        // updateLoginState reads loginButton, which setupToolbar binds, so the toolbar must be set
        // up before this point.
        updateLoginState();

        // The home tab starts selected.
        setTabSelection(homeTab, mapTab, userTab);
    }

    /**
     * 先取消其他View的选中状态，再选中指定View
     *
     * @param selected 选中的View
     * @param others   需要进行取消的View
     */
    private void setTabSelection(View selected, View... others) {
        // Others are cleared first, so a view passed both as selected and among others still ends
        // up selected.
        for (View view : others) {
            view.setSelected(false);
        }
        selected.setSelected(true);
    }

    /**
     * 更新登录状态
     */
    private void updateLoginState() {
        loginButton.setSelected(AuthorizedLoginHelper.getInstance().isLoggedIn());
        loginButton.requestLayout();
    }

    @Override
    public void onLoadStart() {
        // The notice can't be closed by back or an outside touch, only by its button. It is kept
        // in noInstallDialog so that onResume can replace it.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_notice_title);
        dialog.setMessage(getString(R.string.dlg_no_install_game));
        dialog.setConfirmText(R.string.dlg_i_know);
        dialog.setSingleButton(true);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        noInstallDialog = dialog;
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void onLoadEnd() {
        final BaseDialog dialog = new NoInstallDialog(activity);
        // The presenter is told when the no-install dialog is dismissed.
        dialog.addDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.onNoInstallDismissed();
            }
        });
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void onConfirm() {
        // Going through clickUserTab means the user tab's own login check applies.
        clickUserTab();
        if (archiveFragment != null) {
            archiveFragment.showFailPage();
        }
    }

    /**
     * 点击底部栏（我的存档）
     */
    @Override
    public void clickUserTab() {
        if (userTab != null) {
            // performClick fires the listener set in onViewCreated, including its login check.
            // userTab is null until that method binds it.
            userTab.performClick();
        }
    }

    @Override
    public void onCancel() {
        clickUserTab();
        if (archiveFragment != null) {
            archiveFragment.showPassedPage();
        }
    }

    @Override
    public void showDownload(GameInfo info) {
        // titleBar is null before toolbar setup, and then nothing is shown.
        if (titleBar == null) {
            return;
        }

        final TextView toolbarTitle = titleBar
                .findViewById(R.id.toolbar_title);
        if (info != null) {
            // A null info shows a fixed prompt asking the user to choose a game.
            toolbarTitle.setText(info.name);
        } else {
            toolbarTitle.setText("请选择游戏");
        }
    }

    @Override
    public void showList(List<GameInfo> installed, final boolean refresh) {
        final GameSelectDialog dialog = new GameSelectDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        // The current game from SplitStorage is preselected. The refresh flag passes unchanged to
        // presenter.selectGame.
        dialog.setCurrentGame(SplitStorage.getInstance().getCurrentInfo());
        dialog.setGames(installed);
        dialog.setCancelText(R.string.dlg_game_select_exit);

        dialog.setOnGameSelectListener(new GameSelectDialog.OnGameSelectListener() {
            @Override
            public void onGameSelected(final GameInfo info) {
                // Each pick is logged with the game's name and id before the presenter handles it.
                AnalyticsEvents.reportEventWithLabel("choose_game", "game",String.format("【%s】_【%s】选择", info.name, info.id));
                presenter.selectGame(info, refresh);
            }
        });
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        // An options menu is enabled only when menuRes is positive.
        setHasOptionsMenu(menuRes > 0);

        ((AppCompatActivity) getActivity()).setSupportActionBar(titleBar);
        // The navigation icon is removed, but clicks still route to onNavigationClick.
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick());

        toolbar.setBackgroundResource(R.color.color_bg);
        toolbar.findViewById(R.id.toolbar).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                AnalyticsEvents.reportEventWithLabel("choose_game", "choose_game", "选择游戏");
                final List<GameInfo> installed = SplitStorage.getInstance().getInstalledInfos();
                // A null or empty installed list shows the notice instead of the picker. Picking
                // from here passes refresh as false.
                if (installed == null || installed.isEmpty()) {
                    onLoadStart();
                } else {
                    showList(installed, false);
                }
            }
        });

        loginButton = toolbar.findViewById(R.id.toolbar_login);
        loginButton.setOnClickListener(v -> {
            // A logged-in user gets a logout confirmation; otherwise authorization starts with
            // request 1001.
            if (AuthorizedLoginHelper.getInstance().isLoggedIn()) {
                AnalyticsEvents.reportEventWithLabel("denglu", "tuichu", "退出登录");
                showLogoutDialog();
            } else {
                AnalyticsEvents.reportEventWithLabel("denglu", "denglu", "登录");
                AuthorizedLoginHelper.getInstance().authorize(activity, 1001);
            }
        });
    }

    /**
     * 显示退出登录对话框
     */
    private void showLogoutDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setConfirmText(R.string.dlg_logout);
        dialog.setCancelText(R.string.dlg_close);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After logout the toolbar button is redrawn to the logged-out state.
                AuthorizedLoginHelper.getInstance().logout();
                updateLoginState();
            }
        });
        dialog.setMessage(getString(R.string.dlg_logout_notice));
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public int getPagerOffset() {
        return 0;
    }

    @Override
    public int getTitleLayoutRes() {
        return R.layout.actionbar_home_layout;
    }

    @Override
    public void refreshData() {
        // MainFragment.refreshData touches that fragment's views, so it is skipped until they
        // exist. MainFragment refreshes itself at the end of onViewCreated.
        if (homeFragment != null && homeFragment.getView() != null) {
            homeFragment.refreshData();
        }
    }

    @Override
    public void showCategories(List<ArchiveCategory> categories) {
        // Both the home page and its cloud page need views. Categories that arrive before then are
        // not applied here.
        if (homeFragment != null && homeFragment.cloudFragment != null && homeFragment.cloudFragment.getView() != null) {
            homeFragment.cloudFragment.setupTabs(categories);
        }
    }

    @Override
    public void addPages() {
        // Tab labels come from this array resource.
        tabArrayRes = R.array.array_main_tab;
        homeFragment = new MainFragment();
        homeFragment.setPagerCallback(this);

        final Bundle homeBundle = new Bundle();
        // Only the home page gets a title; the other two pages pass has_title false.
        homeBundle.putBoolean("has_title", true);
        homeBundle.putString("f_title", getString(R.string.text_main_title));
        homeFragment.setArguments(homeBundle);
        addPage(homeFragment);

        final MoreFragment moreFragment = new MoreFragment();
        final Bundle moreBundle = new Bundle();
        moreBundle.putBoolean("has_title", false);
        moreFragment.setArguments(moreBundle);
        addPage(moreFragment);

        archiveFragment = new MyArchivePagerFragment();
        final Bundle archiveBundle = new Bundle();
        archiveBundle.putBoolean("has_title", false);
        archiveFragment.setArguments(archiveBundle);
        addPage(archiveFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful 1001 result with data restores login from its extras. Every other
        // result goes to the base class.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            AuthorizedLoginHelper.getInstance().restoreFromBundle(data.getExtras());
            updateLoginState();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Each known position selects its own tab, and positions outside 0 to 2 leave the tabs as
        // they are.
        if (position == 0) {
            setTabSelection(homeTab, mapTab, userTab);
        } else if (position == 1) {
            setTabSelection(mapTab, userTab, homeTab);
        } else if (position == 2) {
            setTabSelection(userTab, homeTab, mapTab);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only while the no-install notice is still showing. loadInstalled(true) reads the
        // list again, and if games now exist the notice is swapped for the picker with refresh
        // true.
        if (noInstallDialog != null && noInstallDialog.isShowing()) {
            final List<GameInfo> installed = SplitStorage.getInstance().loadInstalled(true);
            if (installed != null && !installed.isEmpty()) {
                noInstallDialog.dismiss();
                showList(installed, true);
            }
        }
    }

    @Override
    public void showUpdateDialog(final UpdateInfo info) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_update_title);

        final String content = info.description;
        // A null description gives an empty message.
        dialog.setMessage(content == null ? "" : Html.fromHtml(content));

        dialog.setCancelText(R.string.dlg_cancel);
        dialog.setConfirmText(R.string.dlg_goto_update);

        dialog.addDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The presenter is told whenever the update dialog is dismissed.
                presenter.onUpdateDismissed();
            }
        });

        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onCheckPermissionSuccess() throws RemoteException {
                        // The download starts only after storage permission is granted.
                        DownloadManager.getInstance().startDownload(info);
                    }
                };

                new PermissionBean().addStoragePermission().setCallback(callback).request(activity);
            }
        });
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public String getFragmentName() {
        return "MainPagerFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_pager;
    }
}
