package com.ralrivia.tool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.trial.AppConfigCache;
import main.home.MainPagerFragment;
import testutil.AppTest;

/**
 * J1: the launcher starts the main pager against the server stand-in, and its three bottom tabs
 * switch the pages. Also writes target/start.png, the README's start screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {

    @Test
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
