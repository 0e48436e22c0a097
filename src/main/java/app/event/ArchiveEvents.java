/*
 * A shared hub that passes archive status events on to the registered ArchiveStatusListener
 * instances. Because it is a listener itself, a producer calls onComplete or onArchiveChanged on
 * the single instance, and ListenerSet's dispatch forwards each call to the stored listeners.
 */
package app.event;

import app.callback.archive.ArchiveStatusListener;
import app.core.base.event.ListenerSet;

public class ArchiveEvents extends ListenerSet<ArchiveStatusListener> implements ArchiveStatusListener {
    public static volatile ArchiveEvents instance;

    /**
     * Double-checked lazy creation: the volatile field makes sure a thread that skips the lock
     * sees the fully built instance.
     */
    public static ArchiveEvents getInstance() {
        if (instance == null) {
            synchronized (ArchiveEvents.class) {
                if (instance == null) {
                    instance = new ArchiveEvents();
                }
            }
        }
        return instance;
    }

    @Override
    public void onComplete() {
        dispatch(listeners, new Action<ArchiveStatusListener>() {
            @Override
            public void accept(ArchiveStatusListener item) {
                item.onComplete();
            }
        });
    }

    @Override
    public void onArchiveChanged(final String key) {
        dispatch(listeners, new Action<ArchiveStatusListener>() {
            @Override
            public void accept(ArchiveStatusListener item) {
                item.onArchiveChanged(key);
            }
        });
    }
}
