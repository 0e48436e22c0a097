/*
 * Presses the home screen's download button for a game and follows the permission screen it opens,
 * refusing storage once and granting it once. openScreen checks that the started intent is a
 * TransparentActivity hosting PermissionRequestFragment, then builds that activity. The test
 * answers its permission request directly. The download starts only after a grant followed by a
 * pause and resume of that screen.
 */
package com.ralrivia.base.bean.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralrivia.base.activity.TransparentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.fragment.permission.PermissionRequestFragment;
import core.lib.base.utils.permission.PermissionUtils;
import core.shared.tool.download.helper.DownloadFileHelper;
import core.shared.tool.download.helper.DownloadManager;
import main.home.MainFragment;
import testutil.AppTest;
import testutil.Pages;

/**
 * The home game row's download asks for storage through PermissionBean.
 */
public class PermissionBeanTest extends AppTest {
    static final String GAME = "com.demo.townlife";
    /**
     * The storage permissions the platform level requires; both the request check and the manifest
     * check use this list.
     */
    static final String[] STORAGE = PermissionUtils.getStoragePermissions();

    @Test
    public void theActionRunsOnlyAfterAGrant() throws Exception {
        MainFragment home = Pages.startMain().homeFragment;
        Activity main = home.getActivity();
        // The download button acts on the game shown in the info row, so the test waits until that
        // row shows GAME.
        waitFor(() -> home.infoLayout.gameInfo != null && GAME.equals(home.infoLayout.gameInfo.packageName));

        // Refused: the screen closes and nothing is downloaded.
        home.infoLayout.downloadButton.performClick();
        ActivityController<TransparentActivity> screen = openScreen(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // Android refuses an undeclared permission without asking: each one is in the manifest.
        String[] declared = main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(declared).containsAll(Arrays.asList(STORAGE)));
        // An all-denied answer must close the screen and start no download.
        int[] denied = new int[STORAGE.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.get().onRequestPermissionsResult(asked.requestCode, STORAGE, denied);
        assertTrue(screen.get().isFinishing());
        assertNull(DownloadManager.getInstance().getDownloadingFile(GAME));

        // Granted: the action runs when the screen comes back, and the screen closes.
        home.infoLayout.downloadButton.performClick();
        screen = openScreen(main);
        asked = shadowOf(screen.get()).getLastRequestedPermission();
        // The grant is recorded on the application first so a later check sees it; an all-zero
        // array is PERMISSION_GRANTED for each entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        screen.get().onRequestPermissionsResult(asked.requestCode, STORAGE, new int[STORAGE.length]);
        // The action runs when the screen comes back, not in the result callback itself, hence the
        // pause and resume.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        // The download finishes later, so the test waits for the downloaded record before checking
        // its package.
        waitFor(() -> DownloadFileHelper.getDownloadedFile(GAME) != null);
        assertEquals(GAME, DownloadFileHelper.getDownloadedFile(GAME).packageName);
    }

    /**
     * Takes the next activity main started, checks it is TransparentActivity with f_class naming
     * PermissionRequestFragment, and runs it through setup to create and resume it.
     */
    static ActivityController<TransparentActivity> openScreen(Activity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PermissionRequestFragment.class.getName(), intent.getStringExtra("f_class"));
        return Robolectric.buildActivity(TransparentActivity.class, intent).setup();
    }
}
