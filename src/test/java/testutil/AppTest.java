package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.auth.login.AuthorizedLoginHelper;
import app.trial.TrialTimer;
import base.net.request.SingleRequest;
import core.lib.base.utils.permission.PermissionUtils;
import stubs.server.BackendServer;

/**
 * Base of the app's tests: each test gets a fresh server stand-in on a free loopback port, the app
 * pointed at it, and the app's singletons dropped so no state leaks between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final String[] SINGLETONS = {
            "app.auth.login.AuthorizedLoginHelper", "app.archive2.PluginConfigManager",
            "app.archive2.ArchiveStateManager", "app.share.SelectionModeManager",
            "app.event.ArchiveEvents", "app.event.refresh.RefreshHub", "app.event.DownloadEvents",
            "app.event.queue.QueueEvents", "app.event.folder.FolderEvents", "app.event.folder.CountEvents",
            "app.core.tool.manager.archive.task.download.DownloadTaskManager",
            "app.core.tool.manager.archive.task.use.ArchiveUseManager",
            "app.core.base.event.shared.SharedEvents", "app.core.base.image.ImageLoader",
            "app.trial.AppConfigCache", "app.trial.TrialTimer", "app.trial.SplitStorage",
            "e.a.b.search.SearchHistoryManager", "core.shared.tool.download.helper.DownloadManager"};

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        Field fileRoots = FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
        // The requests' fallback answers (served when the server is unreachable) and Glide (bound
        // to the first test's application and cache folder) would outlive the test too.
        Field answers = SingleRequest.class.getDeclaredField("CACHE");
        answers.setAccessible(true);
        ((Map<?, ?>) answers.get(null)).clear();
        Glide.tearDown();
        server = BackendServer.start(0);
        System.setProperty(SingleRequest.SERVER_URL_PROPERTY, server.getUrl());
    }

    @After
    public void stopServer() {
        // The trial timer's thread would outlive the test and count on into the next one's
        // preferences (App.getInstance() is then the next test's application).
        if (TrialTimer.instance != null) {
            TrialTimer.instance.stop();
        }
        System.clearProperty(SingleRequest.SERVER_URL_PROPERTY);
        server.stop();
    }

    public static void signIn(String userId) {
        Bundle extras = new Bundle();
        extras.putString(AuthorizedLoginHelper.EXTRA_USER_ID, userId);
        AuthorizedLoginHelper.getInstance().restoreFromBundle(extras);
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getStoragePermissions());
    }

    /** Installs an app (version 14) through Robolectric's package manager. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 14;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until done holds (the server's answers arrive on other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
