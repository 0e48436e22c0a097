/*
 * A shared hub that relays task changes, each carrying a GameInfo, to the registered
 * PackageCallback instances. The single instance is itself a PackageCallback, so a producer calls
 * onTaskChanged on it and dispatch forwards the same object to every stored callback.
 */
package app.event.queue;

import app.listener.packages.PackageCallback;
import base.bean.game.GameInfo;
import app.core.base.event.ListenerSet;

public class QueueEvents extends ListenerSet<PackageCallback> implements PackageCallback {
    public static volatile QueueEvents instance;

    /**
     * Double-checked locking on a volatile field creates the instance on first use.
     */
    public static QueueEvents getInstance() {
        if (instance == null) {
            synchronized (QueueEvents.class) {
                if (instance == null) {
                    instance = new QueueEvents();
                }
            }
        }
        return instance;
    }

    @Override
    public void onTaskChanged(final GameInfo packageInfo) {
        dispatch(listeners, new Action<PackageCallback>() {
            @Override
            public void accept(PackageCallback item) {
                item.onTaskChanged(packageInfo);
            }
        });
    }
}
