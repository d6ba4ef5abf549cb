// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): the slots a handled screen shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();

    protected class_1735 addSlot(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    // Adds the 27 main stacks and then the 9 hotbar stacks of a player inventory, rows 18 px apart.
    protected void addPlayerSlots(class_1661 playerInventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new class_1735(playerInventory, 9 + row * 9 + column, left + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new class_1735(playerInventory, column, left + column * 18, top + 58));
        }
    }
}
