/*
 * Provides a scope and coordinate conversions for inventory scaling that leave everything
 * unchanged. begin always hands back one shared instance whose close does nothing, and both
 * conversions return their input as is.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class InventoryScaleScope implements AutoCloseable {
    /**
     * Shared because it holds no state, so begin allocates nothing.
     */
    private static final InventoryScaleScope NO_OP_SCOPE = new InventoryScaleScope();

    private InventoryScaleScope() {
    }

    public static InventoryScaleScope begin(class_332 graphics, class_437 screen) {
        return NO_OP_SCOPE;
    }

    public static double toLogicalX(class_437 screen, double screenX) {
        return screenX;
    }

    public static double toLogicalY(class_437 screen, double screenY) {
        return screenY;
    }

    @Override
    public void close() {
    }
}
