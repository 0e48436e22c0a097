/*
 * Runs the trial timer against the server's config. The first test cuts trialDuration from 600 to
 * 4 and lets the timer count. It then checks the stored time, the expiry dialog and both of its
 * buttons, and shows that a new TrialTimer resumes from the stored value. The second test stores
 * 700 and installs the market package. The timer then never runs and no dialog appears.
 */
package app.trial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.ralrivia.tool.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import base.dialog.ConfirmDialog;
import testutil.AppTest;
import testutil.Pages;
import testutil.Seeds;

/**
 * The use time from the app's start counts against the config's trial duration.
 */
public class TrialTimerTest extends AppTest {

    /**
     * Searches every dialog shown so far for a showing ConfirmDialog with the expiry message. It
     * returns null when there is none, so it can be polled.
     */
    static ConfirmDialog expiredDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof ConfirmDialog
                    && "The trial time is used up.".equals(((ConfirmDialog) dialog).messageView.getText().toString())) {
                return (ConfirmDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void useTimeCountsAndPersistsUntilTheExpiredDialogEndsTheApp() throws Exception {
        // The replace must match the seed text exactly, or the default duration of 600 stays.
        server = Seeds.restart(server, s -> s.replace("\"trialDuration\": 600,", "\"trialDuration\": 4,"));
        Activity activity = Pages.startMain().getActivity();
        waitFor(() -> TrialTimer.getInstance().elapsedTime >= 2);
        // The use time is written to preferences while the timer is counting, not only at expiry,
        // so a later start can resume from it.
        assertTrue(App.getInstance().getPreferences().getLong(TrialTimer.EXPER_TIME_KEY, 0) >= 1);
        waitFor(() -> expiredDialog() != null);
        ConfirmDialog dialog = expiredDialog();
        assertFalse(TrialTimer.getInstance().running);

        // Search opens the configured address and leaves the dialog up; close ends the app.
        dialog.confirmButton.performClick();
        assertEquals(server.getUrl() + "files/pages/news.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
        SecurityManager previous = System.getSecurityManager();
        // This SecurityManager allows everything but turns System.exit into an exception, so the
        // test sees the exit status and the JVM keeps running. The previous manager is restored in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.cancelButton.performClick();
            fail("close did not end the app");
        } catch (SecurityException e) {
            // Close ends the app with status -1.
            assertEquals("exit -1", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The next start goes on from the stored time.
        assertEquals(4, new TrialTimer().elapsedTime);
    }

    @Test
    public void nothingIsCountedWithTheMarketAppInstalled() throws Exception {
        // 700 is past the default duration of 600, so a running timer would expire at once.
        App.getInstance().getPreferences().edit().putLong(TrialTimer.EXPER_TIME_KEY, 700).apply();
        install("com.lion.market", "Market");
        Pages.startMain();
        // The timer starts (or not) once the config has come.
        waitFor(() -> AppConfigCache.getInstance().getConfig().trialEndTips != null);
        assertFalse(TrialTimer.getInstance().running);
        assertEquals(700, TrialTimer.getInstance().elapsedTime);
        assertNull(expiredDialog());
    }
}
