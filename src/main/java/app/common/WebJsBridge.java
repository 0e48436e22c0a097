package app.common;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The object a web page reaches as window.CcplayActivityJs.
 */
public class WebJsBridge {
    public Activity activity;

    public WebJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lets the page close its screen.
     */
    @JavascriptInterface
    public void close() {
        final Activity host = activity;
        if (host != null) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.finish();
                }
            });
        }
    }

    public void release() {
        activity = null;
    }
}
