// Stand-in for Minecraft's KeyInput (intermediary class_11908): a key event with GLFW key code, scancode and modifiers.
package net.minecraft;

public final class class_11908 {
    private final int key;
    private final int scancode;
    private final int modifiers;

    public class_11908(int key, int scancode, int modifiers) {
        this.key = key;
        this.scancode = scancode;
        this.modifiers = modifiers;
    }

    public int comp_4795() {
        return key;
    }

    @Override
    public String toString() {
        return "KeyInput[key=" + key + ", scancode=" + scancode + ", modifiers=" + modifiers + "]";
    }
}
