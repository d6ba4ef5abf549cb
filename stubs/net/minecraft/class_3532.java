// Stand-in for Minecraft's MathHelper (intermediary class_3532): the integer clamp.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static int method_15340(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
