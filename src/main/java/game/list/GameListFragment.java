/*
 * Shows a list of games on a titled page and asks for storage permission before the presenter
 * starts a download. It keeps two maps keyed by package name. One holds the games the presenter
 * hands over through replaceItems and addItems. The other holds the latest view holder the adapter
 * reported for each package through onStateChanged. refreshGame uses that holder to redraw the
 * download button, but only while the holder still shows the same package.
 */
package game.list;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.base.bean.permission.PermissionBean;
import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import app.game.list.GameFragmentAdapter;
import app.game.list.GameItemViewHolder;
import app.listener.packages.PackageListener;
import app.view.archive.search.GameListView;
import app.web.ListFragment;
import base.bean.game.GameInfo;
import base.listener.PermissionCallback;
import app.launcher.ActivityLauncher;
import app.core.base.ui.recycler.ItemAdapter;
import e.a.b.analytics.AnalyticsEvents;
import app.presenter.game.GameListPresenter;

import java.util.HashMap;
import java.util.List;

/**
 * 更多游戏列表 Fragment
 *
 */
public class GameListFragment
        extends ListFragment<GameListPresenter, GameInfo>
        implements GameListView, PackageListener {

    /**
     * 游戏列表
     */
    public HashMap<String, GameInfo> games = new HashMap<>();

    /**
     * 下载任务
     */
    public HashMap<String, GameItemViewHolder> downloadTasks = new HashMap<>();

    /**
     * 打开界面
     *
     * @param activity Activity，不可空
     */
    public static void open(Context activity) {
        // Builds the launch intent: the extras ask the launcher for a title bar and pass 0 for
        // f_translucent.
        final Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startFragment(
                activity, GameListFragment.class, intent);
    }

    @Override
    public CharSequence getTitle() {
        return App.getInstance().getString(R.string.text_game_list_title);
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.data_none);
    }

    @Override
    public ItemAdapter<GameInfo> createAdapter() {
        final GameFragmentAdapter adapter = new GameFragmentAdapter();
        // The adapter reports download clicks and state changes back to this fragment through
        // onDownloadClick and onStateChanged.
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public boolean isHeaderEnabled() {
        // Returning false turns the list header off for this page.
        return false;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        recyclerView.setHorizontalDrawable(
                App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(20f);
        recyclerView.setDrawCenter(true);

        AnalyticsEvents.reportGameDownload("【推荐游戏下载】各游戏下载量");
    }

    @Override
    public void onDownloadClick(GameInfo gameInfo) {
        // The download starts only from the permission callback, so without storage permission the
        // presenter is never asked to download.
        final PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() throws RemoteException {
                presenter.startDownload(gameInfo);
            }
        };

        new PermissionBean().addStoragePermission().setCallback(callback).request(activity);
    }

    @Override
    public void replaceItems(List<GameInfo> games) {
        // Clearing first drops games that are absent from the new list; addItems on its own only
        // adds or overwrites.
        this.games.clear();
        addItems(games);
    }

    /**
     * A later entry with the same packageName replaces the earlier one, so the map holds at most
     * one game per package.
     */
    @Override
    public void addItems(List<GameInfo> games) {
        for (GameInfo game : games) {
            this.games.put(game.packageName, game);
        }
    }

    @Override
    public void refreshGame(final String packageName) {
        // The lookup and the redraw run later through post rather than on the caller's stack.
        post(new Runnable() {
            @Override
            public void run() {
                final GameItemViewHolder holder = downloadTasks.get(packageName);
                if (holder == null) {
                    return;
                }

                // A stored holder may since show another package, and this check keeps the wrong
                // row from being redrawn.
                if (!holder.isSamePackage(packageName)) {
                    return;
                }

                holder.refreshDownloadButton();
            }
        });
    }

    @Override
    public void onStateChanged(GameInfo info, GameItemViewHolder holder) {
        // Only the newest holder per package is kept, because a later call for the same package
        // overwrites the earlier one.
        downloadTasks.put(info.packageName, holder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_list;
    }

    @Override
    public String getFragmentName() {
        return "GameListFragment";
    }
}
