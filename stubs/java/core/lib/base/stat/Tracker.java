/*
 * Stand-in for the statistics SDK the app reports its events to (not served here). It sends and
 * stores nothing; each event only goes to the debug log.
 */
package core.lib.base.stat;

import android.util.Log;

public class Tracker {
    public static final String TAG = "Tracker";

    public static void track(String eventId, String key, String label) {
        Log.d(TAG, eventId + " " + key + " " + label);
    }
}
