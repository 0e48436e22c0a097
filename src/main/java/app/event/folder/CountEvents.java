/*
 * A shared hub that relays count changes, keyed by package name, to the registered
 * IntStringListener instances. The single instance is itself a listener, so a producer calls
 * onCountAdded or onCountRemoved on it and dispatch forwards the package name and count unchanged
 * to each stored listener.
 */
package app.event.folder;

import app.listener.text.IntStringListener;
import app.core.base.event.ListenerSet;

public class CountEvents extends ListenerSet<IntStringListener> implements IntStringListener {
    public static volatile CountEvents instance;

    /**
     * Double-checked locking with a volatile field creates one instance on first use.
     */
    public static CountEvents getInstance() {
        if (instance == null) {
            synchronized (CountEvents.class) {
                if (instance == null) {
                    instance = new CountEvents();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCountAdded(final String packageName, final int newCount) {
        dispatch(listeners, new Action<IntStringListener>() {
            @Override
            public void accept(IntStringListener item) {
                item.onCountAdded(packageName, newCount);
            }
        });
    }

    @Override
    public void onCountRemoved(final String packageName, final int newCount) {
        dispatch(listeners, new Action<IntStringListener>() {
            @Override
            public void accept(IntStringListener item) {
                item.onCountRemoved(packageName, newCount);
            }
        });
    }
}
