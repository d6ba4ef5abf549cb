// Stand-in for Minecraft's ScreenshotRecorder (intermediary class_318): hands over an image of the framebuffer.
package net.minecraft;

import java.util.function.Consumer;

public final class class_318 {
    private class_318() {
    }

    // Nothing is rasterised here, so the image has the framebuffer's size and transparent pixels.
    public static void method_1663(class_276 framebuffer, Consumer<class_1011> consumer) {
        consumer.accept(new class_1011(framebuffer.width, framebuffer.height, true));
    }
}
