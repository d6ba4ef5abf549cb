/*
 * Scales coordinates about a fixed centre point, either the middle of the inventory panel or the
 * middle of the screen. It converts both ways between the scaled screen position and the unscaled
 * logical one. The two directions are exact inverses whenever the scale is non-zero.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InventoryScaleTransform {
    private final double originX;
    private final double originY;
    private final float scale;

    /**
     * The centre is kept as a double so that odd sizes keep their half pixel. For example, left
     * 100 with width 175 gives originX 187.5.
     */
    public InventoryScaleTransform(int inventoryLeft, int inventoryTop, int inventoryWidth, int inventoryHeight, float scale) {
        this.originX = inventoryLeft + inventoryWidth / 2.0;
        this.originY = inventoryTop + inventoryHeight / 2.0;
        this.scale = scale;
    }

    public InventoryScaleTransform(int screenWidth, int screenHeight, float scale) {
        this.originX = screenWidth / 2.0;
        this.originY = screenHeight / 2.0;
        this.scale = scale;
    }

    public double getOriginX() {
        return this.originX;
    }

    public double getOriginY() {
        return this.originY;
    }

    public float getScale() {
        return this.scale;
    }

    public double toLogicalX(double screenX) {
        return toLogicalCoordinate(screenX, this.originX);
    }

    public double toLogicalY(double screenY) {
        return toLogicalCoordinate(screenY, this.originY);
    }

    public double toScreenX(double logicalX) {
        return toScreenCoordinate(logicalX, this.originX);
    }

    public double toScreenY(double logicalY) {
        return toScreenCoordinate(logicalY, this.originY);
    }

    /**
     * Divides by the scale, so a zero scale yields infinity or NaN.
     */
    private double toLogicalCoordinate(double screenCoordinate, double origin) {
        return (screenCoordinate - origin) / this.scale + origin;
    }

    /**
     * Points at the origin never move. For example, with origin 200 and scale 1.5, logical 100
     * maps to (100 - 200) * 1.5 + 200 = 50, and toLogical(50) gives back 100.
     */
    private double toScreenCoordinate(double logicalCoordinate, double origin) {
        return (logicalCoordinate - origin) * this.scale + origin;
    }
}
