// Stand-in for Minecraft's Registry (intermediary class_2378): entries by id, in registration order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> idOf = new IdentityHashMap<>();
    private final List<T> entries = new ArrayList<>();

    T register(class_5321<T> key, T entry) {
        if (byId.containsKey(key.getValue())) {
            throw new IllegalStateException("Duplicate registration of " + key.getValue());
        }
        byId.put(key.getValue(), entry);
        idOf.put(entry, key.getValue());
        entries.add(entry);
        return entry;
    }

    // The entry, or an exception when the key is not registered.
    public T method_31140(class_5321<T> key) {
        T entry = byId.get(key.getValue());
        if (entry == null) {
            throw new IllegalStateException("Missing key in registry: " + key);
        }
        return entry;
    }

    // Null for an entry that is not registered.
    public class_2960 method_10221(T entry) {
        return idOf.get(entry);
    }

    List<T> entries() {
        return Collections.unmodifiableList(entries);
    }
}
