// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main/hotbar stacks, 4 armour, 1 offhand.
package net.minecraft;

public class class_1661 extends class_1277 {
    public static final int SIZE = 41;

    private int selectedSlot;

    public class_1661() {
        super(SIZE);
    }

    // Selected hotbar slot, 0-8.
    public int method_67532() {
        return selectedSlot;
    }
}
