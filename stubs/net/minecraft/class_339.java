// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a visible, focusable rectangle on a screen.
package net.minecraft;

/**
 * Unlike Minecraft's ClickableWidget, this stub has no active flag or hovered state.
 */
public abstract class class_339 implements class_364 {
    private int x;
    private int y;
    private int width;
    private int height;
    private final class_2561 message;
    private boolean focused;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public void method_53533(int height) {
        this.height = height;
    }

    // Host use: the widget's label.
    public class_2561 getMessage() {
        return message;
    }

    // Draws the widget when visible.
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            renderWidget(context, mouseX, mouseY, delta);
        }
    }

    protected abstract void renderWidget(class_332 context, int mouseX, int mouseY, float delta);

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Any button over the widget counts as taken; the real widget also checks the button,
        // calls onClick and plays a click sound.
        return method_25405(click.comp_4798(), click.comp_4799());
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    @Override
    public class_8030 method_48202() {
        return new class_8030(x, y, width, height);
    }
}
