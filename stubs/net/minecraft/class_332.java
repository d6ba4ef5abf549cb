// Stand-in for Minecraft's DrawContext (intermediary class_332): draws nothing, records every draw call in `calls`.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_332 {
    // Colour recorded when a call passes none.
    public static final int NO_TINT = 0xFFFFFFFF;

    // One draw call, with its raw arguments (not moved through the matrix stack).
    // kind: "fill", "text", "texture", "sprite", "item", "item_overlay" or "tooltip".
    // Rectangle in GUI pixels; text for text calls; id for texture/sprite calls.
    public record DrawCall(String kind, int x, int y, int width, int height, int color, String text, class_2960 id) {
    }

    public final List<DrawCall> calls = new ArrayList<>();
    // Open scissor rectangles {x1, y1, x2, y2}, innermost last.
    public final Deque<int[]> scissorStack = new ArrayDeque<>();

    private final int scaledWidth;
    private final int scaledHeight;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public class_332(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    public int method_51421() {
        return scaledWidth;
    }

    public int method_51443() {
        return scaledHeight;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    // Fill between two corners.
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, null, null);
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        recordText(textRenderer, text, x, y, color);
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        recordText(textRenderer, text == null ? null : text.getString(), x, y, color);
    }

    public void method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        recordText(textRenderer, text == null ? null : text.getString(), x, y, color);
    }

    // Textures: part (u, v, width x height) of a whole texture file of textureWidth x textureHeight.
    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        record("texture", x, y, width, height, NO_TINT, null, texture);
    }

    public void method_25291(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight, int color) {
        record("texture", x, y, width, height, color, null, texture);
    }

    // As above, the region regionWidth x regionHeight stretched over width x height.
    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        record("texture", x, y, width, height, NO_TINT, null, texture);
    }

    public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int regionWidth, int regionHeight, int textureWidth,
                             int textureHeight, int color) {
        record("texture", x, y, width, height, color, null, texture);
    }

    // Sprites: a whole GUI sprite stretched over the rectangle.
    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
        record("sprite", x, y, width, height, NO_TINT, null, sprite);
    }

    public void method_71501(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, float alpha) {
        int alphaBits = Math.round(Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F);
        record("sprite", x, y, width, height, alphaBits << 24 | 0x00FFFFFF, null, sprite);
    }

    public void method_52707(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, int color) {
        record("sprite", x, y, width, height, color, null, sprite);
    }

    // Part (u, v) of a sprite of spriteWidth x spriteHeight, drawn at x, y with width x height.
    public void method_70846(RenderPipeline pipeline, class_2960 sprite, int spriteWidth, int spriteHeight,
                             int u, int v, int x, int y, int width, int height) {
        record("sprite", x, y, width, height, NO_TINT, null, sprite);
    }

    public void method_52708(RenderPipeline pipeline, class_2960 sprite, int spriteWidth, int spriteHeight,
                             int u, int v, int x, int y, int width, int height, int color) {
        record("sprite", x, y, width, height, color, null, sprite);
    }

    // Item held by an entity (16 x 16); text is the stack.
    public void method_51423(class_1309 entity, class_1799 stack, int x, int y, int seed) {
        // An empty stack is recorded too, with text "empty"; Minecraft draws nothing for one.
        record("item", x, y, 16, 16, NO_TINT, String.valueOf(stack), null);
    }

    // Count and durability drawn over an item.
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        // Recorded for an empty stack as well, which Minecraft skips.
        record("item_overlay", x, y, 16, 16, NO_TINT, String.valueOf(stack), null);
    }

    // Tooltip at the mouse; text is the number of components.
    public void method_51435(class_327 textRenderer, List<class_5684> components, int x, int y,
                             class_8000 positioner, class_2960 background) {
        record("tooltip", x, y, 0, 0, NO_TINT, String.valueOf(components.size()), background);
    }

    // Scissor between two corners, nested.
    public void method_44379(int x1, int y1, int x2, int y2) {
        // Kept as given; Minecraft moves it through the matrix stack and cuts it to the enclosing
        // scissor.
        scissorStack.addLast(new int[] {x1, y1, x2, y2});
    }

    public void method_44380() {
        if (scissorStack.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissorStack.removeLast();
    }

    // Start a new layer over what was drawn so far (nothing to do when nothing is drawn).
    public void method_71048() {
    }

    // Draw the deferred elements (tooltips) now (nothing is deferred here).
    public void method_73199() {
    }

    private void recordText(class_327 textRenderer, String text, int x, int y, int color) {
        if (text == null) {
            return;
        }
        record("text", x, y, textRenderer.method_1727(text), textRenderer.field_2000, color, text, null);
    }

    private void record(String kind, int x, int y, int width, int height, int color, String text, class_2960 id) {
        calls.add(new DrawCall(kind, x, y, width, height, color, text, id));
    }
}
