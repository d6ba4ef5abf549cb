/*
 * Holds one flag for whether inventory scaling is on, in a single static field shared by all
 * threads, unlike the per-thread state elsewhere in the package.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InventoryScaleState {
    private static boolean active = false;

    private InventoryScaleState() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        InventoryScaleState.active = active;
    }
}
