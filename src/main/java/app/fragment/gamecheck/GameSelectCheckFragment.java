/*
 * Decides whether the current game package is installed inside the market sandbox and, when a game
 * is needed but not available, shows a notice or opens this fragment so the user can pick one. The
 * static helpers are the entry points. launchGameIfAvailable and runAfterPermissionCheck can first
 * request storage permission. They then either go ahead or, when SplitStorage has no current game,
 * start this fragment through openTransparentActivity. Once its view exists, the fragment shows
 * either a no-game notice or a list of games from SplitStorage; choosing a game calls the
 * presenter's applyPackage, while cancelling the list or acknowledging the notice calls
 * onCheckFail.
 */
package app.fragment.gamecheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.BundleCompat;

import com.ralrivia.base.activity.TransparentActivity;
import com.ralrivia.base.bean.permission.PermissionBean;
import com.ralrivia.miga.R;

import e.a.b.analytics.AnalyticsEvents;
import app.callback.check.CheckResultAdapter;
import app.callback.check.CheckResultListener;
import app.trial.SplitStorage;
import app.dialog.GameSelectDialog;
import lib.common.app.fragment.launch.GameLauncher;
import app.check.PackageCheckPresenter;
import base.bean.game.GameInfo;
import base.dialog.BaseDialog;
import base.dialog.ConfirmDialog;
import base.helper.DialogManager;
import app.launcher.ActivityLauncher;
import base.listener.PermissionCallback;
import app.web.BaseFragment;
import base.utils.PackageUtils;
import base.view.core.SimpleView;

import java.util.List;

public class GameSelectCheckFragment extends BaseFragment<PackageCheckPresenter> implements SimpleView {

  /**
   * Holds the no-game notice so onResume can check whether it is still on screen and replace it.
   */
  public BaseDialog noGameDialog;


  /**
   * Outside the market sandbox this shows the only-in-sandbox notice and returns false. Inside it,
   * the current package counts as installed only when its PackageInfo exists and SplitStorage
   * accepts its application data dir. The not-installed notice appears only when that check fails.
   */
  public static boolean checkInstalledAndNotify(Context context) {
    if (!SplitStorage.getInstance().isInMarketSandbox()) {
      showGameNotFoundDialog(context, false, true);
      return false;
    }

    String locPkgName = SplitStorage.getInstance().getCurrentPackageName();
    PackageInfo local = PackageUtils.getPackageInfo(locPkgName);
    boolean isInstall = local != null && SplitStorage.getInstance().
            isSplitDataDir(locPkgName, local.applicationInfo);
    showGameNotFoundDialog(context, true, isInstall);
    return isInstall;
  }


  /**
   * Gives the same result as checkInstalledAndNotify and shows the same dialog as a side effect.
   */
  public static boolean isGameInstalled(Context context) {
    return checkInstalledAndNotify(context);
  }


  private void showNoGameDialog() {
    final ConfirmDialog dialog = new ConfirmDialog(activity);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(R.string.dlg_notice_title);
    dialog.setMessage(getString(R.string.dlg_no_install_game_1));
    dialog.setConfirmText(R.string.dlg_i_know);
    dialog.setSingleButton(true);
    // Auto-dismiss is off so that the confirm listener below does the dismissing and reports
    // onCheckFail at the same time.
    dialog.setAutoDismiss(false);
    dialog.setOnConfirmListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        presenter.onCheckFail();
      }
    });
    noGameDialog = dialog;
    DialogManager.getInstance().show(activity, dialog);
  }


  private void showGameSelectDialog(List<GameInfo> infos) {
    final GameSelectDialog dialog = new GameSelectDialog(activity);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCurrentGame(SplitStorage.getInstance().getCurrentInfo());
    dialog.setGames(infos);
    dialog.setCancelText(R.string.dlg_game_select_exit);
    dialog.setOnCancelClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.onCheckFail();
      }
    });
    // Picking a game passes it to the presenter; the cancel button reports failure instead.
    dialog.setOnGameSelectListener(new GameSelectDialog.OnGameSelectListener() {
      @Override
      public void onGameSelected(GameInfo info) {
        presenter.applyPackage(info);
      }
    });
    DialogManager.getInstance().show(activity, dialog);
  }

  /**
   * Returns without a dialog only when the game is in the sandbox and installed. Otherwise it
   * picks the not-installed message inside the sandbox, or the sandbox-only message outside it.
   */
  public static void showGameNotFoundDialog(Context context, boolean isInMarket,
                                            boolean isInstalled) {
    String msg = "";
    if (isInMarket) {
      if (isInstalled) {
        return;
      }
      msg = context.getResources().getString(R.string.dlg_not_installed_in_vs);
    }else{
      msg = context.getResources().getString(R.string.dlg_only_support_in_vs);
    }
    // A blank resource string suppresses both the dialog and the analytics report below.
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    AnalyticsEvents.reportArchiveDownload("");
    ConfirmDialog dialog = new ConfirmDialog(context);
    dialog.setSingleButton(true);
    dialog.setConfirmText(R.string.dlg_i_know);
    dialog.setMessage(msg);
    DialogManager.getInstance().show(context, dialog);
  }


  public static void launchGameIfAvailable(final Context context, final Runnable task,
                                           final boolean isAnalyticsEnable,
                                           final boolean isCloseClient, boolean needCheckPermission) {
    final Runnable checkTask = new Runnable() {
      @Override
      public void run() {
        // isGameInstalled has already shown any notice, so a missing game simply stops here.
        if (!isGameInstalled(context)) {
          return;
        }
        // With a current game, the launch goes ahead for its package. Without one, this fragment
        // opens so the user can choose, and the listener passed in ignores both outcomes.
        if (SplitStorage.getInstance().getCurrentInfo() != null) {
          GameLauncher.launchGame(context, task, isAnalyticsEnable, isCloseClient,
                  SplitStorage.getInstance().getCurrentPackageName());
        } else {
          openTransparentActivity(context, new CheckResultAdapter() {
            @Override
            public void onCheckSuccess() {
            }

            @Override
            public void onCheckFail() {
            }
          });
        }
      }
    };
    // When permission is required, the check runs only from the success callback.
    if (needCheckPermission) {
      new PermissionBean().addStoragePermission().setCallback(new PermissionCallback() {
        @Override
        public void onCheckPermissionSuccess() throws RemoteException {
          checkTask.run();
        }
      }).request(context);
    } else {
      checkTask.run();
    }
  }


  /**
   * Works like launchGameIfAvailable but skips the installed check. It runs task directly when
   * SplitStorage has a current game and otherwise opens the selection screen.
   */
  public static void runAfterPermissionCheck(final Context context, final Runnable task, boolean needCheckPermission) {
    final Runnable checkTask = new Runnable() {
      @Override
      public void run() {
        if (SplitStorage.getInstance().getCurrentInfo() != null) {
          task.run();
        } else {
          openTransparentActivity(context, new CheckResultAdapter() {
            @Override
            public void onCheckSuccess() {
            }

            @Override
            public void onCheckFail() {
            }
          });
        }
      }
    };
    if (needCheckPermission) {
      new PermissionBean().addStoragePermission().setCallback(new PermissionCallback() {
        @Override
        public void onCheckPermissionSuccess() throws RemoteException {
          checkTask.run();
        }
      }).request(context);
    } else {
      checkTask.run();
    }
  }

  public static void openTransparentActivity(Context context, CheckResultListener listener) {
    Intent intent = new Intent();
    intent.setClass(context, TransparentActivity.class);
    if (listener != null) {
      Bundle bundle = new Bundle();
      // The listener is stored as its binder under the "binder" key, because extras can carry an
      // IBinder but not an arbitrary callback object. A null listener adds no bundle.
      BundleCompat.putBinder(bundle, "binder", listener.asBinder());
      intent.putExtras(bundle);
    }
    // Starts this fragment without a title bar.
    intent.putExtra("has_title", false);
    ActivityLauncher.startFragment(context, GameSelectCheckFragment.class, intent);
  }

  @Override
  public String getFragmentName() {
    return "GameSelectCheckFragment";
  }

  @Override public void onViewCreated(LayoutInflater inflater, View root) {
    super.onViewCreated(inflater, root);
    // A null or empty installed list leads to the no-game notice rather than an empty picker.
    List<GameInfo> infos = SplitStorage.getInstance().getInstalledInfos();
    if (infos == null || infos.isEmpty()) {
      showNoGameDialog();
    } else {
      showGameSelectDialog(infos);
    }
  }

  /**
   * Typical case: the notice is up, the user leaves to install a game, then comes back.
   * loadInstalled(true) reads the list again. A non-empty result replaces the notice with the
   * picker, and an empty one leaves the notice showing.
   */
  @Override public void onResume() {
    super.onResume();
    AlertDialog dialog = noGameDialog;
    if (dialog != null) {
      if (dialog.isShowing()) {
        List<GameInfo> loadList = SplitStorage.getInstance().loadInstalled(true);
        if (loadList != null && !loadList.isEmpty()) {
          noGameDialog.dismiss();
          showGameSelectDialog(loadList);
        }
      }
    }
  }
}
