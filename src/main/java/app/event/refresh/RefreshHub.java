/*
 * Sends a refresh signal with no arguments to the registered RefreshListener instances.
 */
package app.event.refresh;

import app.core.base.event.ListenerSet;

public class RefreshHub extends ListenerSet<RefreshHub.RefreshListener> {
    public static RefreshHub instance;

    public static RefreshHub getInstance() {
        // Every call takes the class lock, with no check done before it.
        synchronized (RefreshHub.class) {
            if (instance == null) {
                instance = new RefreshHub();
            }
        }
        return instance;
    }

    public void notifyRefresh() {
        // listeners is read by index and size is checked on each pass. An exception from one
        // listener is printed and swallowed, so the rest still get the signal.
        for (int i = 0; i < listeners.size(); i++) {
            try {
                listeners.get(i).onRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static interface RefreshListener {
        void onRefresh();
    }
}
