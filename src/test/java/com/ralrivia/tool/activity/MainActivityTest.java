package com.ralrivia.tool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.trial.AppConfigCache;
import app.trial.TrialTimer;
import base.dialog.ConfirmDialog;
import core.lib.base.utils.permission.PermissionUtils;
import core.shared.tool.download.helper.DownloadFileHelper;
import main.home.MainPagerFragment;
import testutil.AppTest;
import testutil.Seeds;

/**
 * J1: the launcher starts the main pager against the server stand-in, and its three bottom tabs
 * switch the pages. Also writes target/start.png, the README's start screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void startsOnTheMainPagerAndTabsSwitchPages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPagerFragment pager = findPager(activity);
        assertNotNull(pager);
        waitFor(() -> AppConfigCache.getInstance().getCategoryConfig().size() > 0);
        screenshot(activity, new File("target/start.png"));

        pager.mapTab.performClick();
        assertEquals(1, pager.viewPager.getCurrentItem());
        pager.homeTab.performClick();
        assertEquals(0, pager.viewPager.getCurrentItem());

        // Signed out, the my-archive tab starts the sign-in; its result signs in, then it switches.
        pager.userTab.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(1001, signIn.requestCode);
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", "7"));
        pager.userTab.performClick();
        assertEquals(2, pager.viewPager.getCurrentItem());
    }

    /**
     * J1's start-time work: the config, categories and search words cached, the trial timer
     * running, and a newer client's update dialog, whose confirm downloads it.
     */
    @Test
    public void startCachesTheServersDataAndOffersANewerClient() throws Exception {
        server = Seeds.restart(server, s -> s.replace("\"clientVersion\": {\"versionCode\": 2,",
                "\"clientVersion\": {\"versionCode\": 2099000000,"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getStoragePermissions());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !AppConfigCache.getInstance().getDescWordsCached().isEmpty());
        assertTrue(TrialTimer.getInstance().running);
        AppConfigCache stored = new AppConfigCache();
        assertEquals("KS-TOWN-2024", stored.getConfig().tokenKuaishou);
        assertFalse(stored.getCategoryConfig().isEmpty());
        assertEquals("house", stored.getDefaultDescWord());
        assertEquals("Mina", stored.getDefaultAuthorWord());
        assertEquals("farm", stored.getDescWordsCached().get(1).text);

        ConfirmDialog update = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", update.titleView.getText().toString());
        assertEquals("1.1: faster search.", update.messageView.getText().toString());
        update.confirmButton.performClick();
        File apk = DownloadFileHelper.getApkFile(null, 2099000000);
        waitFor(apk::exists);
        assertEquals("stand-in client package 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    static MainPagerFragment findPager(Activity activity) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainPagerFragment) {
                return (MainPagerFragment) f;
            }
        }
        return null;
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
