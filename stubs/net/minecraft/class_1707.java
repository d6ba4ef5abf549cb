// Stand-in for Minecraft's GenericContainerScreenHandler (intermediary class_1707): rows of 9 container slots over the player inventory.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final int rows;

    /**
     * Unlike Minecraft, syncId is ignored and the inventory size goes unchecked.
     */
    private class_1707(int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        this.rows = rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new class_1735(inventory, row * 9 + column, 8 + column * 18, 18 + row * 18));
            }
        }
        addPlayerSlots(playerInventory, 8, 31 + rows * 18);
    }

    // Three rows (a single chest).
    public static class_1707 method_19245(int syncId, class_1661 playerInventory, class_1263 inventory) {
        return new class_1707(syncId, playerInventory, inventory, 3);
    }

    int getRows() {
        return rows;
    }
}
