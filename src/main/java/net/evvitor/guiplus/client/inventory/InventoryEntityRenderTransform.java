/*
 * Immutable rectangle, size and mouse position for drawing an entity in the inventory. They are
 * kept as doubles and floats so they can be mapped through either an InventoryScaleTransform or an
 * InventoryPreviewRenderContext before they are rounded to ints. Each with-method returns a new
 * mapped copy, or this same instance when given null, so the two mappings can be chained in either
 * order.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InventoryEntityRenderTransform {
    private final double left;
    private final double top;
    private final double right;
    private final double bottom;
    private final float size;
    private final float mouseX;
    private final float mouseY;

    public InventoryEntityRenderTransform(double left, double top, double right, double bottom, float size, float mouseX, float mouseY) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.size = size;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    /**
     * Maps every edge and the mouse point around the transform's origin. The size is multiplied by
     * the bare scale because it is a length, not a position. For example, with scale 2 and origin
     * 100, left 90 becomes 80 and size 30 becomes 60.
     */
    public InventoryEntityRenderTransform withInventoryScale(InventoryScaleTransform inventoryScaleTransform) {
        if (inventoryScaleTransform == null) {
            return this;
        }

        return new InventoryEntityRenderTransform(
                inventoryScaleTransform.toScreenX(this.left),
                inventoryScaleTransform.toScreenY(this.top),
                inventoryScaleTransform.toScreenX(this.right),
                inventoryScaleTransform.toScreenY(this.bottom),
                this.size * inventoryScaleTransform.getScale(),
                (float) inventoryScaleTransform.toScreenX(this.mouseX),
                (float) inventoryScaleTransform.toScreenY(this.mouseY)
        );
    }

    /**
     * Maps through the preview context, where a point becomes originX + x * scale. The mouse
     * values are narrowed back to float after the double math.
     */
    public InventoryEntityRenderTransform withPreviewScale(InventoryPreviewRenderContext previewRenderContext) {
        if (previewRenderContext == null) {
            return this;
        }

        return new InventoryEntityRenderTransform(
                previewRenderContext.toScreenX(this.left),
                previewRenderContext.toScreenY(this.top),
                previewRenderContext.toScreenX(this.right),
                previewRenderContext.toScreenY(this.bottom),
                previewRenderContext.scale(this.size),
                (float) previewRenderContext.toScreenX(this.mouseX),
                (float) previewRenderContext.toScreenY(this.mouseY)
        );
    }

    /**
     * Rounds via float, so halves round up: 10.5 gives 11 and -10.5 gives -10.
     */
    public int getLeft() {
        return Math.round((float) this.left);
    }

    public int getTop() {
        return Math.round((float) this.top);
    }

    public int getRight() {
        return Math.round((float) this.right);
    }

    public int getBottom() {
        return Math.round((float) this.bottom);
    }

    /**
     * Clamped to at least 1, so a size that rounds to zero or below, such as 0.4, still yields 1.
     */
    public int getSize() {
        return Math.max(1, Math.round(this.size));
    }

    public float getMouseX() {
        return this.mouseX;
    }

    public float getMouseY() {
        return this.mouseY;
    }
}
