// Stand-in for Minecraft's Slot (intermediary class_1735): one inventory stack at a position in a screen.
package net.minecraft;

public class class_1735 {
    private final class_1263 inventory;
    private final int index;
    // Position inside the screen's background.
    public final int field_7873;
    public final int field_7872;
    // Number of this slot in its screen handler, set when added.
    public int field_7874;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    // Enabled: every slot here is.
    public boolean method_7682() {
        return true;
    }

    // Holds a stack.
    public boolean method_7681() {
        return !inventory.method_5438(index).method_7960();
    }

    // Placeholder sprite drawn in an empty slot; no slot here has one.
    public class_2960 method_7679() {
        return null;
    }

    // Host use: the stack in the slot.
    public class_1799 getStack() {
        return inventory.method_5438(index);
    }
}
