package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.activity.BaseActivity;
import com.ralrivia.tool.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.archive.ArchiveDetailFragment;
import main.home.MainPagerFragment;

/**
 * Pages started through ActivityLauncher: open one in the host activity its intent names, hand a
 * finished page's result back to its caller, read the toast a click shows; the launcher's pager;
 * the archive detail; laying out and reading views.
 */
public final class Pages {

    public static BaseActivity open(Intent intent) throws Exception {
        Class<? extends BaseActivity> host = Class.forName(intent.getComponent().getClassName()).asSubclass(BaseActivity.class);
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    /** Starts the launcher activity and returns its main pager. */
    public static MainPagerFragment startMain() {
        return (MainPagerFragment) Robolectric.buildActivity(MainActivity.class).setup().get().fragment;
    }

    /** Opens the archive detail through its starter and waits for the archive. */
    public static ArchiveDetailFragment openDetail(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArchiveDetailFragment.startDetail(app, id);
        ArchiveDetailFragment fragment = (ArchiveDetailFragment) open(shadowOf(app).getNextStartedActivity()).fragment;
        AppTest.waitFor(() -> fragment.presenter.archive != null);
        return fragment;
    }

    /** Opens the detail, taps its button and waits until the archive is downloaded and used. */
    public static ArchiveDetailFragment useArchive(String id) throws Exception {
        ArchiveDetailFragment detail = openDetail(id);
        detail.downloadButton.performClick();
        AppTest.waitFor(() -> "使用".equals(detail.downloadButton.getText().toString()));
        return detail;
    }

    public static void returnResult(Activity caller, ShadowActivity.IntentForResult request, Activity page) {
        assertTrue(page.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    public static String toastAfter(View click) {
        ShadowToast.reset();
        click.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the view (a list: all its rows) out on a 1080 x 5000 pixel area. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
