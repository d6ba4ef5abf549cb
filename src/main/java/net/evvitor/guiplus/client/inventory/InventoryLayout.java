/*
 * Fixed pixel measurements of the plain inventory panel, plus helpers that place the 9 by 3 player
 * inventory grid inside it.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InventoryLayout {
    public static final int WIDTH = 176;
    public static final int HEIGHT = 166;
    public static final int SLOT_SIZE = 16;
    public static final int SLOT_SPACING = 18;
    public static final int PLAYER_INVENTORY_LEFT = 8;
    public static final int PLAYER_INVENTORY_TOP = 84;
    public static final int PLAYER_INVENTORY_COLUMNS = 9;
    public static final int PLAYER_INVENTORY_ROWS = 3;

    private InventoryLayout() {
    }

    /**
     * Slots are 16 pixels wide but spaced 18 apart, leaving a 2-pixel gap, so column 8 sits at 8 +
     * 8 * 18 = 152. The index is not range-checked.
     */
    public static int getPlayerInventorySlotX(int columnIndex) {
        return PLAYER_INVENTORY_LEFT + columnIndex * SLOT_SPACING;
    }

    public static int getPlayerInventorySlotY(int rowIndex) {
        return PLAYER_INVENTORY_TOP + rowIndex * SLOT_SPACING;
    }
}
