/*
 * Drives the home page's game row through a download and an install. startHome grants storage,
 * starts the main pager and waits for the config's download URL, then refreshes the home fragment
 * so the row binds with that config. One test records every button text during the download,
 * expects the install intent, and then clicks again to install the stored file without downloading
 * it again. The other points the row at a different URL, expects the download label back with no
 * install started, then detaches the row and checks that both event hubs dropped it as a listener.
 */
package com.ralrivia.tool.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.event.folder.CountEvents;
import app.trial.AppConfigCache;
import base.tools.ApkInstaller;
import core.shared.tool.download.helper.DownloadFileHelper;
import core.shared.tool.download.helper.DownloadManager;
import main.home.MainPagerFragment;
import testutil.AppTest;
import testutil.Pages;

/**
 * The home page's game row: its button downloads the APK from the stand-in with "n%"
 * progress, then starts the install (a current install reads installed: PackageChangeReceiverTest).
 */
public class GameInfoDownloadLayoutTest extends AppTest {

    /**
     * The refresh comes after the wait on downloadUrl, so the row is bound once the server's
     * config has arrived rather than before it.
     */
    private GameInfoDownloadLayout startHome() throws Exception {
        grantStorage();
        MainPagerFragment pager = Pages.startMain();
        waitFor(() -> AppConfigCache.getInstance().getConfig().downloadUrl != null);
        pager.homeFragment.refreshData();
        return pager.homeFragment.infoLayout;
    }

    @Test
    public void downloadsWithProgressThenInstalls() throws Exception {
        GameInfoDownloadLayout row = startHome();
        assertEquals("Town Life", row.nameView.getText().toString());
        assertEquals("下载", row.downloadButton.getText().toString());
        List<String> texts = new ArrayList<>();
        // Each text the button passes through is recorded, because the progress labels change too
        // quickly for polling the final text to see them.
        row.downloadButton.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                texts.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });

        row.downloadButton.performClick();
        // The file is keyed by package name and version code 1; its appearing marks the download
        // as finished.
        File apk = DownloadFileHelper.getApkFile("com.demo.townlife", 1);
        waitFor(apk::exists);

        // The whole list of recorded texts is the failure message, so a missing 100% label shows
        // which labels did appear.
        assertTrue(texts.toString(), texts.contains("下载中100%"));
        assertEquals("stand-in Town Life package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The install is observed as the next activity the application started after the download.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(ApkInstaller.APK_MIME_TYPE, install.getType());
        assertEquals("安装", row.downloadButton.getText().toString());

        // The stored APK is installed again without a new download.
        long downloaded = apk.lastModified();
        // The second click finds the stored APK, so it goes straight to the installing state.
        row.downloadButton.performClick();
        // Idling the main looper runs the work the click posted before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("安装中", row.downloadButton.getText().toString());
        assertEquals(ApkInstaller.APK_MIME_TYPE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        // An unchanged modification time shows the file was not written again.
        assertEquals(downloaded, apk.lastModified());
    }

    @Test
    public void aFailedDownloadIsOfferedAgain() throws Exception {
        GameInfoDownloadLayout row = startHome();
        // The row's URL is moved to another file in the server's apk folder, and the test expects
        // that download to fail.
        row.gameInfo.downloadUrl = server.getUrl() + "files/apk/none.apk";
        row.downloadButton.performClick();
        // The download has ended, here by failing, once the manager no longer reports the package
        // as pending.
        waitFor(() -> !DownloadManager.getInstance().isPending("com.demo.townlife"));
        assertEquals("下载", row.downloadButton.getText().toString());
        // A null next activity means no install intent was started after the failure.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A row taken off the screen is no longer held by the download and package events.
        ((ViewGroup) row.getParent()).removeView(row);
        // Only the detach happened between the click and these checks, so the row must leave both
        // listener lists when it is removed from its parent.
        assertFalse(DownloadManager.getInstance().listeners.contains(row));
        assertFalse(CountEvents.getInstance().listeners.contains(row));
    }
}
