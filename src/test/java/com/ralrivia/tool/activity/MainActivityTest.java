/*
 * Starts the main pager against a server whose client version code is raised to 2099000000. It
 * then waits until the update dialog is up and the config cache holds both search words and
 * categories. It checks the cached values through a separate AppConfigCache, that the three bottom
 * tabs switch the pager, and that confirming the update downloads the client APK. screenshot
 * renders the decor view to a PNG file.
 */
package com.ralrivia.tool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.trial.AppConfigCache;
import app.trial.TrialTimer;
import base.dialog.ConfirmDialog;
import core.shared.tool.download.helper.DownloadFileHelper;
import main.home.MainPagerFragment;
import testutil.AppTest;
import testutil.Pages;
import testutil.Seeds;

/**
 * The launcher starts the main pager, which caches the server's config, categories and
 * search words, starts the trial timer and offers a newer client; the three bottom tabs switch
 * the pages. Also writes target/start.png, the README's start screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startCachesTheServersDataOffersANewerClientAndTabsSwitchPages() throws Exception {
        // The seed's clientVersion code is rewritten from 2 to 2099000000, so the server reports a
        // client newer than the running one and the start offers the update.
        server = Seeds.restart(server, s -> s.replace("\"clientVersion\": {\"versionCode\": 2,",
                "\"clientVersion\": {\"versionCode\": 2099000000,"));
        grantStorage();
        MainPagerFragment pager = Pages.startMain();
        // The update dialog and the two cache fills come from separate server answers arriving on
        // other threads, so all three conditions are polled together before any check runs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !AppConfigCache.getInstance().getDescWordsCached().isEmpty()
                && AppConfigCache.getInstance().getCategoryConfig().size() > 0);
        // The screenshot is taken only after the wait, so the page it saves already shows the
        // loaded data.
        screenshot(pager.getActivity().getWindow().getDecorView(), new File("target/start.png"));
        assertTrue(TrialTimer.getInstance().running);
        // This is a new instance rather than getInstance(), so the checks below read what that
        // instance loads, not the singleton's in-memory fields.
        AppConfigCache stored = new AppConfigCache();
        assertEquals("KS-TOWN-2024", stored.getConfig().tokenKuaishou);
        assertFalse(stored.getCategoryConfig().isEmpty());
        assertEquals("house", stored.getDefaultDescWord());
        assertEquals("Mina", stored.getDefaultAuthorWord());
        assertEquals("farm", stored.getDescWordsCached().get(1).text);

        pager.mapTab.performClick();
        assertEquals(1, pager.viewPager.getCurrentItem());
        pager.homeTab.performClick();
        assertEquals(0, pager.viewPager.getCurrentItem());
        signIn("7"); // signed out, the my-archive tab starts the sign-in
        pager.userTab.performClick();
        assertEquals(2, pager.viewPager.getCurrentItem());

        // The cast relies on the update dialog still being the latest dialog, since the tab clicks
        // open none here.
        ConfirmDialog update = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", update.titleView.getText().toString());
        assertEquals("1.1: faster search.", update.messageView.getText().toString());
        update.confirmButton.performClick();
        // The client file is named with a null package and the raised version code; waitFor polls
        // until the download has written it.
        File apk = DownloadFileHelper.getApkFile(null, 2099000000);
        waitFor(apk::exists);
        assertEquals("stand-in client package 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /**
     * Draws the view at its laid-out width and height into an ARGB_8888 bitmap and writes it as
     * PNG, where the quality 100 is ignored because PNG is lossless. The view must already be laid
     * out, because Bitmap.createBitmap throws on a zero width or height.
     */
    static void screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
