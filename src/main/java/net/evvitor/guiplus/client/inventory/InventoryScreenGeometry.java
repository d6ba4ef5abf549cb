/*
 * Interface exposing the inventory panel's on-screen position and size as four ints, in the same
 * order as the arguments of InventoryScaleTransform's panel-centred constructor.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface InventoryScreenGeometry {
    int getInventoryLeft();

    int getInventoryTop();

    int getInventoryWidth();

    int getInventoryHeight();
}
