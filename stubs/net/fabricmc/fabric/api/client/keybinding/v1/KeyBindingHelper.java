// Stand-in for Fabric API's KeyBindingHelper: keeps registered key bindings where class_310's input presses them.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> KEY_BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        if (KEY_BINDINGS.contains(keyBinding)) {
            throw new IllegalArgumentException("Key binding registered twice: " + keyBinding);
        }
        KEY_BINDINGS.add(keyBinding);
        return keyBinding;
    }

    // Host use: the registered bindings, in registration order (read-only view).
    public static List<class_304> getKeyBindings() {
        return Collections.unmodifiableList(KEY_BINDINGS);
    }

    // Host use: forget every binding (a new client starts a new game run).
    public static void clear() {
        KEY_BINDINGS.clear();
    }
}
