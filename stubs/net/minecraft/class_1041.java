// Stand-in for Minecraft's Window (intermediary class_1041): framebuffer size, GUI scale and the keys held down.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final double scaleFactor;
    final Set<Integer> heldKeys = new HashSet<>();

    class_1041(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        if (framebufferWidth <= 0 || framebufferHeight <= 0 || scaleFactor <= 0) {
            throw new IllegalArgumentException("Invalid window " + framebufferWidth + "x" + framebufferHeight + " @" + scaleFactor);
        }
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
    }

    // Scaled (GUI) size: framebuffer size divided by the GUI scale, rounded up.
    public int method_4486() {
        return (int) Math.ceil(framebufferWidth / scaleFactor);
    }

    public int method_4502() {
        return (int) Math.ceil(framebufferHeight / scaleFactor);
    }

    public int method_4489() {
        return framebufferWidth;
    }

    public int method_4506() {
        return framebufferHeight;
    }

    public double method_4495() {
        return scaleFactor;
    }
}
