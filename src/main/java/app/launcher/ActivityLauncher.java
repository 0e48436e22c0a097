/*
 * Starts a host activity that shows a given Fragment, passing the fragment's class name and an
 * optional title as intent extras. prepare picks the host only when the intent has no component,
 * so an explicit target set by the caller is kept.
 */
package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ralrivia.base.activity.BaseActivity;
import com.ralrivia.base.activity.TransparentActivity;

/**
 * 在承载Activity中打开界面（Fragment）。intent 未指定Activity时，"f_translucent" 为 1 用
 * TransparentActivity，否则用 BaseActivity；Fragment 的类名放在 EXTRA_FRAGMENT，intent 的
 * extras 成为它的 arguments。
 */
public class ActivityLauncher {

    public static final String EXTRA_FRAGMENT = "f_class";

    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass, Intent intent) {
        prepare(context, fragmentClass, intent);
        // Without an activity there is no task to join, so Android refuses the start unless this
        // flag is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFragmentWithTitle(Context context, Class<? extends Fragment> fragmentClass,
                                              String title, Intent intent) {
        // A null or empty title adds no "f_title" extra, so the host sees no title rather than an
        // empty one.
        putTitle(intent, title);
        startFragment(context, fragmentClass, intent);
    }

    public static void startFragmentForResult(Activity activity, Class<? extends Fragment> fragmentClass,
                                              String title, Intent intent, int requestCode) {
        putTitle(intent, title);
        prepare(activity, fragmentClass, intent);
        // No NEW_TASK flag is added here, because the caller is an activity that receives the
        // result.
        activity.startActivityForResult(intent, requestCode);
    }

    private static void putTitle(Intent intent, String title) {
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("f_title", title);
        }
    }

    private static void prepare(Context context, Class<? extends Fragment> fragmentClass, Intent intent) {
        if (intent.getComponent() == null) {
            // Any f_translucent value other than 1, including a missing extra read as 0, picks
            // BaseActivity.
            intent.setClass(context, intent.getIntExtra("f_translucent", 0) == 1
                    ? TransparentActivity.class : BaseActivity.class);
        }
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
    }
}
