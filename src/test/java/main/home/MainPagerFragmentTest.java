/*
 * Covers game choice and sign-in on the main pager. waitForDialog polls until the latest dialog
 * has the wanted type and is showing, and choose clicks a row in the game select dialog. One test
 * installs four packages and expects two of them listed, with the chosen game stored, shown in the
 * title bar and checked when the dialog opens again. Another starts with no games and expects the
 * market notice, then the game notice, then the game list after a pause and resume. The last signs
 * in through the activity result and out through the confirm dialog.
 */
package main.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.miga.R;
import com.ralrivia.tool.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.auth.login.AuthorizedLoginHelper;
import app.dialog.GameSelectDialog;
import app.dialog.NoInstallDialog;
import app.trial.SplitStorage;
import base.dialog.ConfirmDialog;
import testutil.AppTest;
import testutil.Pages;

/**
 * Choosing the game and signing in and out on the main pager, from the launcher.
 */
public class MainPagerFragmentTest extends AppTest {

    /**
     * waitFor gives up after 400 rounds of about 25 ms. If the dialog never showed, type.cast then
     * returns null when there is no dialog, or throws when the latest dialog has another type.
     */
    static <T extends Dialog> T waitForDialog(Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Only the first two rows are handled: row 0 if the first game has the name, otherwise row 1.
     * The list is laid out first so that its rows exist as children.
     */
    static void choose(GameSelectDialog dialog, String name) {
        RecyclerView list = dialog.rootView.findViewById(R.id.dlg_game_select_list);
        Pages.layout(list);
        list.getChildAt(dialog.games.get(0).name.equals(name) ? 0 : 1).performClick();
    }

    @Test
    public void installedGamesAreListedAndTheChoiceIsStoredAndShown() throws Exception {
        install("com.lion.market", "Market");
        install("com.demo.townlife", "Town Life");
        install("com.demo.farmsim", "Farm Sim");
        install("com.demo.other", "Not supported");
        MainPagerFragment pager = Pages.startMain();
        GameSelectDialog dialog = waitForDialog(GameSelectDialog.class);
        // Of the four installed packages, only two reach the list: the market app and
        // "com.demo.other" are left out.
        assertEquals(2, dialog.games.size());
        choose(dialog, "Farm Sim");
        assertEquals("com.demo.farmsim", SplitStorage.getInstance().getCurrentInfo().packageName);
        assertEquals("Farm Sim", Pages.text(pager.titleBar, R.id.toolbar_title));

        // The title bar lists them again, the stored one checked.
        pager.titleBar.findViewById(R.id.toolbar).performClick();
        dialog = waitForDialog(GameSelectDialog.class);
        // Every listed game is selected exactly when it is the stored Farm Sim.
        assertTrue(dialog.games.stream().allMatch(g -> g.selected == g.name.equals("Farm Sim")));
    }

    @Test
    public void withoutGamesTheNoticeShowsUntilOneIsInstalled() throws Exception {
        // The activity is built directly rather than through Pages.startMain, so its controller
        // stays available for the pause and resume below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainPagerFragment pager = (MainPagerFragment) controller.get().fragment;
        // Without the market app its notice comes first, then the game notice.
        NoInstallDialog market = waitForDialog(NoInstallDialog.class);
        assertEquals("Install the game first.", market.messageView.getText().toString());
        // The market notice has to be cancelled before the game notice appears.
        market.cancelButton.performClick();
        ConfirmDialog notice = waitForDialog(ConfirmDialog.class);
        assertEquals(pager.getString(R.string.dlg_no_install_game), notice.messageView.getText().toString());
        // Back from installing a game, the list replaces it.
        install("com.demo.townlife", "Town Life");
        // Pausing and resuming stands for returning from the install, which makes the pager look
        // for games again.
        controller.pause().resume();
        assertEquals("Town Life", waitForDialog(GameSelectDialog.class).games.get(0).name);
        assertFalse(notice.isShowing());
    }

    @Test
    public void signInFromTheButtonsAndSignOutInTheDialog() throws Exception {
        MainPagerFragment pager = Pages.startMain();
        ShadowActivity shadow = shadowOf(pager.getActivity());
        assertFalse(pager.loginButton.isSelected());
        pager.homeFragment.uploadArchiveView.performClick();
        // While signed out, both the upload button and the user tab start the sign-in with request
        // code 1001, and the tab leaves the pager on page 0.
        assertEquals(1001, shadow.getNextStartedActivityForResult().requestCode);
        pager.userTab.performClick();
        assertEquals(1001, shadow.getNextStartedActivityForResult().requestCode);
        assertEquals(0, pager.viewPager.getCurrentItem());
        pager.loginButton.performClick();
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(AuthorizedLoginHelper.LOGIN_ACTION, signIn.intent.getAction());
        // A cancelled result keeps the user signed out. Only the RESULT_OK result with a user_id
        // extra signs in.
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertFalse(AuthorizedLoginHelper.getInstance().isLoggedIn());
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", "1001"));
        assertEquals("1001", AuthorizedLoginHelper.getInstance().getUserId());
        assertTrue(pager.loginButton.isSelected());

        // While signed in, the same button opens the logout confirmation instead of a sign-in.
        pager.loginButton.performClick();
        ConfirmDialog logout = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(pager.getString(R.string.dlg_logout_notice), logout.messageView.getText().toString());
        logout.confirmButton.performClick();
        assertFalse(AuthorizedLoginHelper.getInstance().isLoggedIn());
        assertFalse(pager.loginButton.isSelected());
        assertFalse(logout.isShowing());
    }
}
