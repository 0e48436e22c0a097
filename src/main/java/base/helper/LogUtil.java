package base.helper;

import android.util.Log;

/**
 * Debug logging: the parts of a message are joined with spaces under one tag.
 */
public class LogUtil {
    public static final String TAG = "Miga";

    public static void log(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part);
        }
        Log.d(TAG, builder.toString());
    }
}
