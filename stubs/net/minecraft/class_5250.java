// Stand-in for Minecraft's MutableText (intermediary class_5250): here only a literal string.
package net.minecraft;

import java.util.Objects;

public final class class_5250 implements class_2561 {
    private final String string;

    class_5250(String string) {
        this.string = Objects.requireNonNull(string, "string");
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public boolean equals(Object other) {
        // Equality looks only at the string, while Minecraft's text also compares style and
        // sibling texts.
        return other instanceof class_5250 text && string.equals(text.string);
    }

    @Override
    public int hashCode() {
        return string.hashCode();
    }

    @Override
    public String toString() {
        return "literal{" + string + "}";
    }
}
