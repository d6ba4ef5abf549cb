// Stand-in for Minecraft's ItemStack (intermediary class_1799): one item, or nothing for an empty stack.
package net.minecraft;

public final class class_1799 {
    static final class_1799 EMPTY = new class_1799(null);

    private final class_1935 item;

    public class_1799(class_1935 item) {
        this.item = item;
    }

    public boolean method_7960() {
        return item == null;
    }

    @Override
    public String toString() {
        return item == null ? "empty" : item.toString();
    }
}
