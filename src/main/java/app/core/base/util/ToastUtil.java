/*
 * Shows short toasts on the main thread through one shared instance, cancelling any toast still
 * showing before the next one appears.
 */
package app.core.base.util;

import android.widget.Toast;

import com.ralrivia.tool.app.App;

/**
 * Shows short toasts from any thread; a new toast replaces the one still showing.
 */
public class ToastUtil {
    private static final ToastUtil instance = new ToastUtil();

    public Toast toast;

    public static ToastUtil getInstance() {
        return instance;
    }

    public void show(int resId) {
        show(App.getInstance().getString(resId));
    }

    public void show(final CharSequence text) {
        App.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // toast is only read and written inside this runnable on the main thread, so the
                // cancel and replace steps of two calls cannot interleave.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
