// Stand-in for Minecraft's TextRenderer (intermediary class_327): fixed-width glyphs, 6 px a character, 9 px a line.
package net.minecraft;

public class class_327 {
    // Advance of every character.
    public static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public int method_30880(class_5481 text) {
        return method_1727(text.getString());
    }

    // The longest start of the text that fits in the width.
    public String method_27523(String text, int width) {
        int fitting = Math.max(0, Math.min(text.length(), width / CHAR_WIDTH));
        return text.substring(0, fitting);
    }
}
