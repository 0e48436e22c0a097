/*
 * Keeps listeners without duplicates and runs one action on each, in order of registration.
 */
package app.core.base.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听集合：注册、注销，并把一个动作分发给每个监听
 */
public class ListenerSet<T> {

    /**
     * Copy-on-write, so a dispatch loop survives listeners registering or unregistering meanwhile;
     * the loop sees the list as it was when it began.
     */
    public final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        // Duplicates are judged by equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(T listener) {
        listeners.remove(listener);
    }

    /**
     * 对每个监听执行 action
     */
    public static <T> void dispatch(List<T> listeners, Action<T> action) {
        for (T listener : listeners) {
            action.accept(listener);
        }
    }

    public interface Action<T> {
        void accept(T item);
    }
}
