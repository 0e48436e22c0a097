/*
 * A shared hub that relays folder additions and removals, identified by package name, to the
 * registered StringListener instances. A producer calls onFolderAdded or onFolderRemoved on the
 * single instance, and ListenerSet's dispatch forwards the name to each stored listener.
 */
package app.event.folder;

import app.listener.text.StringListener;
import app.core.base.event.ListenerSet;

public class FolderEvents extends ListenerSet<StringListener> implements StringListener {
    public static volatile FolderEvents instance;

    /**
     * Double-checked locking on a volatile field creates the instance on first use.
     */
    public static FolderEvents getInstance() {
        if (instance == null) {
            synchronized (FolderEvents.class) {
                if (instance == null) {
                    instance = new FolderEvents();
                }
            }
        }
        return instance;
    }

    @Override
    public void onFolderAdded(final String packageName) {
        dispatch(listeners, new Action<StringListener>() {
            @Override
            public void accept(StringListener item) {
                item.onFolderAdded(packageName);
            }
        });
    }

    @Override
    public void onFolderRemoved(final String packageName) {
        dispatch(listeners, new Action<StringListener>() {
            @Override
            public void accept(StringListener item) {
                item.onFolderRemoved(packageName);
            }
        });
    }
}
