package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrivia.base.activity.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Pages started through ActivityLauncher: open one in the host activity its intent names, hand a
 * finished page's result back to its caller, read the toast a click shows.
 */
public final class Pages {

    public static BaseActivity open(Intent intent) throws Exception {
        Class<? extends BaseActivity> host = Class.forName(intent.getComponent().getClassName()).asSubclass(BaseActivity.class);
        return Robolectric.buildActivity(host, intent).setup().get();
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
}
