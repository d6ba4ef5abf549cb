// Stand-in for Minecraft's Element (intermediary class_364): a screen child that can take input and focus.
package net.minecraft;

public interface class_364 {
    // Mouse button pressed; true when handled.
    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    // Key pressed while focused; true when handled.
    default boolean method_25404(class_11908 input) {
        return false;
    }

    // Character typed while focused; true when handled.
    default boolean method_25400(char chr, int modifiers) {
        return false;
    }

    // Is the point over this element.
    default boolean method_25405(double mouseX, double mouseY) {
        return false;
    }

    /**
     * No-op default here; the game requires implementing it.
     */
    default void method_25365(boolean focused) {
    }

    default boolean method_25370() {
        return false;
    }

    // The element's area; empty by default.
    default class_8030 method_48202() {
        return new class_8030(0, 0, 0, 0);
    }
}
