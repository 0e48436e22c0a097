/*
 * Installs two games at version 14, opens the game list through GameListFragment.open and reads
 * each row's name, version and button. Every button state is checked with assertState, which also
 * requires contrast between the text and background colors. Clicking the second row's update
 * downloads the version-20 file and ends in an install intent. After the first game is removed and
 * installed again, the adapter is refreshed each time and the row has to follow.
 */
package game.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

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
 * GameListFragment.open lists the stand-in's games, each row with its download button: a current
 * install reads installed, an older one update, whose download ends in the install intent; each
 * state is readable.
 */
public class GameListFragmentTest extends AppTest {

    @Test
    public void listsTheGamesWithTheirInstallStateAndUpdatesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantStorage();
        // AppTest.install gives both packages versionCode 14.
        install("com.demo.townlife", "Town Life");
        install("com.demo.farmsim", "Farm Sim");

        GameListFragment.open(app);
        // open only starts the activity, so the test takes the started intent from the application
        // and opens it itself with Pages.open.
        BaseActivity activity = Pages.open(shadowOf(app).getNextStartedActivity());
        GameListFragment fragment = (GameListFragment) activity.fragment;
        waitFor(() -> fragment.items.size() == 2);
        assertEquals("游戏列表", Pages.text(activity.getWindow().getDecorView(), R.id.layout_actionbar_title));

        assertEquals("Town Life", text(fragment, 0, R.id.fragment_game_item_name));
        assertEquals("版本：1.4", text(fragment, 0, R.id.fragment_game_item_version));
        assertState(fragment, 0, "已安装");
        assertEquals("Farm Sim", text(fragment, 1, R.id.fragment_game_item_name));
        assertState(fragment, 1, "更新");

        row(fragment, 1).findViewById(R.id.fragment_game_item_download).performClick();
        // The file is keyed by version 20, above the 14 that install() gave the package.
        File apk = DownloadFileHelper.getApkFile("com.demo.farmsim", 20);
        waitFor(apk::exists);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(ApkInstaller.APK_MIME_TYPE, install.getType());
        assertTrue(apk.length() > 0);
        assertState(fragment, 1, "安装");

        // A row follows later changes: the game removed, then installed again.
        shadowOf(app.getPackageManager()).removePackage("com.demo.townlife");
        // Only a rebind makes the row read the package manager again: notifyDataSetChanged plus a
        // layout pass rebuilds the visible rows.
        fragment.recyclerView.getAdapter().notifyDataSetChanged();
        Pages.layout(fragment.recyclerView);
        assertState(fragment, 0, "下载");
        install("com.demo.townlife", "Town Life");
        fragment.recyclerView.getAdapter().notifyDataSetChanged();
        Pages.layout(fragment.recyclerView);
        assertState(fragment, 0, "已安装");
    }

    /** The button reads the text, on a background it contrasts with (WCAG ratio over 2.5). */
    private static void assertState(GameListFragment fragment, int position, String text) {
        TextView button = row(fragment, position).findViewById(R.id.fragment_game_item_download);
        assertEquals(text, button.getText().toString());
        // getCurrent() picks the drawable for the button's present state, which must be a
        // GradientDrawable or the cast throws.
        int background = ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
        double a = luminance(button.getCurrentTextColor());
        double b = luminance(background);
        // The ratio is the lighter value over the darker one. For example, white text on black
        // gives 1.05 / 0.05 = 21, well above 2.5.
        assertTrue(text + " readable", Math.max(a, b) / Math.min(a, b) > 2.5);
    }

    /**
     * Returns sRGB relative luminance plus the 0.05 offset, so dividing two results directly
     * yields the WCAG contrast ratio.
     */
    private static double luminance(int color) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        double sum = 0.05;
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            // Each channel is linearized with the sRGB curve: values up to 0.03928 are divided by
            // 12.92, and above that ((c + 0.055) / 1.055)^2.4 is used. Pure white gives 1 per
            // channel, so the sum is 1.05.
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers lay
     * out the list before asking for a row.
     */
    private static View row(GameListFragment fragment, int position) {
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of the view with the given id inside the row at that position.
     */
    private static String text(GameListFragment fragment, int position, int id) {
        return Pages.text(row(fragment, position), id);
    }
}
