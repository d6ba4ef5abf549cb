// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): one line of editable text.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;

    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    // Shortens the text when it is longer.
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            changed();
        }
    }

    public void method_1890(Predicate<String> filter) {
        this.filter = filter;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    // A text the filter rejects is ignored; an accepted one is cut to the max length.
    public void method_1852(String text) {
        if (!filter.test(text)) {
            return;
        }
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    public String method_1882() {
        return text;
    }

    public void method_1862(boolean visible) {
        field_22764 = visible;
    }

    // Typing appends at the end while focused and visible, if the result fits and passes the filter.
    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Typed characters always go at the end, since this stub keeps no cursor or selection,
        // unlike Minecraft's text field, which inserts at the cursor and replaces any selected
        // text.
        if (!isActive() || Character.isISOControl(chr)) {
            return false;
        }
        if (text.length() < maxLength) {
            write(text + chr);
        }
        return true;
    }

    // Backspace removes the last character.
    @Override
    public boolean method_25404(class_11908 input) {
        if (!isActive()) {
            return false;
        }
        if (input.comp_4795() == KEY_BACKSPACE) {
            if (!text.isEmpty()) {
                // Always drops the last character here, while Minecraft's field deletes the
                // character before the cursor.
                write(text.substring(0, text.length() - 1));
            }
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        int borderColor = method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0;
        context.method_25294(x - 1, y - 1, x + method_25368() + 1, y + method_25364() + 1, borderColor);
        context.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFF000000);
        String visible = textRenderer.method_27523(text, Math.max(0, method_25368() - 8));
        context.method_51433(textRenderer, visible, x + 4, y + (method_25364() - 8) / 2, 0xFFE0E0E0, true);
    }

    private boolean isActive() {
        return field_22764 && method_25370();
    }

    private void write(String newText) {
        if (filter.test(newText)) {
            text = newText;
            changed();
        }
    }

    private void changed() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }
}
