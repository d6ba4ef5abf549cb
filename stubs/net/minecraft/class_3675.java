// Stand-in for Minecraft's InputUtil (intermediary class_3675): asks the window whether a key is held down.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public static boolean method_15987(class_1041 window, int key) {
        return window.heldKeys.contains(key);
    }

    // Kind of input a key binding listens to.
    public enum class_307 {
        field_1668
    }
}
