package game.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ralrivia.base.activity.BaseActivity;
import com.ralrivia.miga.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import base.tools.ApkInstaller;
import core.shared.tool.download.helper.DownloadFileHelper;
import testutil.AppTest;
import testutil.Pages;

/**
 * J20: GameListFragment.open lists the stand-in's games, each row with J5's button: a current
 * install reads installed, an older one update, whose download ends in the install intent.
 */
public class GameListFragmentTest extends AppTest {

    @Test
    public void listsTheGamesWithTheirInstallStateAndUpdatesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantStorage();
        install("com.demo.townlife", "Town Life");
        install("com.demo.farmsim", "Farm Sim");

        GameListFragment.open(app);
        BaseActivity activity = Pages.open(shadowOf(app).getNextStartedActivity());
        GameListFragment fragment = (GameListFragment) activity.fragment;
        waitFor(() -> fragment.items.size() == 2);
        assertEquals("游戏列表", Pages.text(activity.getWindow().getDecorView(), R.id.layout_actionbar_title));

        assertEquals("Town Life", text(fragment, 0, R.id.fragment_game_item_name));
        assertEquals("版本：1.4", text(fragment, 0, R.id.fragment_game_item_version));
        assertEquals("已安装", text(fragment, 0, R.id.fragment_game_item_download));
        assertEquals("Farm Sim", text(fragment, 1, R.id.fragment_game_item_name));
        assertEquals("更新", text(fragment, 1, R.id.fragment_game_item_download));

        row(fragment, 1).findViewById(R.id.fragment_game_item_download).performClick();
        File apk = DownloadFileHelper.getApkFile("com.demo.farmsim", 20);
        waitFor(apk::exists);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(ApkInstaller.APK_MIME_TYPE, install.getType());
        assertTrue(apk.length() > 0);
        assertEquals("安装", text(fragment, 1, R.id.fragment_game_item_download));
    }

    private static View row(GameListFragment fragment, int position) {
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(GameListFragment fragment, int position, int id) {
        return Pages.text(row(fragment, position), id);
    }
}
