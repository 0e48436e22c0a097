/*
 * Posts a runnable to the given handler, or to one shared main-thread handler when none is given;
 * post is postDelayed with zero delay.
 */
package app.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to a handler; with no handler the main thread's is used.
 */
public class HandlerUtils {
    private static Handler mainHandler;

    public static void post(Handler handler, Runnable runnable) {
        postDelayed(handler, runnable, 0L);
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        if (handler == null) {
            // The lock keeps two threads from each creating the shared handler, so only one is
            // made, on the first call with a null handler.
            synchronized (HandlerUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            handler = mainHandler;
        }
        handler.postDelayed(runnable, delayMillis);
    }
}
