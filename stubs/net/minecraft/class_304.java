// Stand-in for Minecraft's KeyBinding (intermediary class_304): a named key that counts presses until drained.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private final class_11900 category;
    private int timesPressed;

    /**
     * Unlike Minecraft, the constructor files the binding under no id or key.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    // True once per queued press.
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    // Called by the client's input when this binding's key goes down.
    void press() {
        timesPressed++;
    }

    // Host use: the key that presses this binding.
    public int getKeyCode() {
        return code;
    }

    @Override
    public String toString() {
        return "KeyBinding[" + translationKey + ", " + type + " " + code + ", " + category + "]";
    }

    // A key binding category, one per id.
    public static final class class_11900 {
        private static final Map<class_2960, class_11900> CATEGORIES = new HashMap<>();

        private final class_2960 id;

        private class_11900(class_2960 id) {
            this.id = id;
        }

        public static class_11900 method_74698(class_2960 id) {
            return CATEGORIES.computeIfAbsent(id, class_11900::new);
        }

        @Override
        public String toString() {
            return "Category[" + id + "]";
        }
    }
}
