// Stand-in for Minecraft's NativeImage (intermediary class_1011): an ARGB pixel buffer, readable from PNG.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.IntUnaryOperator;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    // The flag (zero-fill in the game) changes nothing: new pixels are always 0.
    public class_1011(int width, int height, boolean zeroFill) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    // Reads a PNG (or any format ImageIO knows); pixels are kept as ARGB.
    public static class_1011 method_4309(InputStream inputStream) throws IOException {
        BufferedImage buffered = ImageIO.read(inputStream);
        if (buffered == null) {
            throw new IOException("Not a readable image");
        }
        class_1011 image = new class_1011(buffered.getWidth(), buffered.getHeight(), false);
        buffered.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public int method_61940(int x, int y) {
        return pixels()[index(x, y)];
    }

    public void method_61941(int x, int y, int argb) {
        pixels()[index(x, y)] = argb;
    }

    // A new image with every pixel mapped; this one is unchanged.
    public class_1011 method_48462(IntUnaryOperator operator) {
        int[] source = pixels();
        class_1011 mapped = new class_1011(width, height, false);
        for (int i = 0; i < source.length; i++) {
            mapped.pixels[i] = operator.applyAsInt(source[i]);
        }
        return mapped;
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int[] pixels() {
        if (pixels == null) {
            throw new IllegalStateException("Image is closed");
        }
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") is outside of " + width + "x" + height);
        }
        return y * width + x;
    }
}
