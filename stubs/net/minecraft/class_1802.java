// Stand-in for Minecraft's Items (intermediary class_1802): the one item the mod names.
package net.minecraft;

public final class class_1802 {
    // Which item this is does not matter to the mod; it only needs a non-empty stack.
    public static final class_1792 field_20391 = new class_1792("item_20391");

    private class_1802() {
    }
}
