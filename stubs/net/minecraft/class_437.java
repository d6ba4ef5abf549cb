// Stand-in for Minecraft's Screen (intermediary class_437): a full-window GUI with children, focus and input handlers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_437 {
    private static final int KEY_ESCAPE = 256;

    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    // The title is only read by the narrator, which does not run here.
    protected class_437(class_2561 title) {
    }

    // Lays the screen out at a size: clears the children, then runs init.
    public void method_25423(int width, int height) {
        field_22787 = class_310.method_1551();
        field_22793 = field_22787 == null ? new class_327() : field_22787.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25426();
    }

    // Adds children; called by method_25423.
    protected void method_25426() {
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37067() {
        children.clear();
        focused = null;
    }

    public List<? extends class_364> method_25396() {
        return Collections.unmodifiableList(children);
    }

    public class_364 method_25399() {
        return focused;
    }

    private void setFocused(class_364 child) {
        if (focused == child) {
            return;
        }
        if (focused != null) {
            focused.method_25365(false);
        }
        focused = child;
        if (child != null) {
            child.method_25365(true);
        }
    }

    // Draws the children (widgets).
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : children) {
            if (child instanceof class_339 widget) {
                widget.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    // Background behind the screen; nothing here.
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    // The first child that takes the click gets focus.
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : children) {
            if (child.method_25402(click, doubled)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    /**
     * Drag, release and scroll always give false here; the game passes them to its children.
     */
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    // Escape closes when allowed; other keys go to the focused child.
    public boolean method_25404(class_11908 input) {
        // The game's screen also moves focus with tab and arrow keys; this one does not.
        if (input.comp_4795() == KEY_ESCAPE && method_25421()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(input);
    }

    // A typed character goes to the focused child.
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    public boolean method_25421() {
        return true;
    }

    // Closes the screen.
    public void method_25419() {
        field_22787.method_1507(null);
    }
}
