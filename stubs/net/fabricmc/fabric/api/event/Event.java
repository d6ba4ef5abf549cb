// Stand-in for Fabric API's Event: keeps its listeners; the invoker calls each of them in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    // The factory turns a list of listeners into one listener that calls them all.
    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
    }

    public void register(T listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        listeners.add(listener);
    }

    // Built from a copy, so a listener may register another one while the event runs.
    public T invoker() {
        return invokerFactory.apply(List.copyOf(listeners));
    }

    // Host use: forget every listener (a new client starts a new game run).
    public void clear() {
        listeners.clear();
    }
}
