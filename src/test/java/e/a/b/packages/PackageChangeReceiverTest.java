/*
 * Starts the main pager and waits until the home game row is bound to the test package. It then
 * installs that package in Robolectric's package manager and broadcasts ACTION_PACKAGE_ADDED, and
 * afterwards removes the package and broadcasts the receiver's own removal action. The row's
 * button label is checked after each broadcast.
 */
package e.a.b.packages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import main.home.MainFragment;
import testutil.AppTest;
import testutil.Pages;

/**
 * The receiver the App registers at start hands package broadcasts to FolderEvents (system
 * actions) and CountEvents (the market's "CC." actions), and the home game row follows.
 */
public class PackageChangeReceiverTest extends AppTest {
    static final String GAME = "com.demo.townlife";

    @Test
    public void packageBroadcastsRefreshTheHomeGameRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainFragment home = Pages.startMain().homeFragment;
        waitFor(() -> home.infoLayout.gameInfo != null && GAME.equals(home.infoLayout.gameInfo.packageName));
        TextView button = home.infoLayout.downloadButton;
        assertEquals("下载", button.getText().toString());

        // The package is installed before the broadcast, so the row finds it installed when it
        // handles the event.
        install(GAME, "Town Life");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
        // Idling delivers the broadcast and runs whatever the receivers post on the main thread
        // before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已安装", button.getText().toString());

        shadowOf(app.getPackageManager()).removePackage(GAME);
        // The broadcast uses the receiver's own packageRemovedAction constant rather than the
        // platform's removal action.
        app.sendBroadcast(new Intent(PackageChangeReceiver.packageRemovedAction, Uri.parse("package:" + GAME)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", button.getText().toString());
    }
}
