/*
 * Holds the origin and scale used while a preview is drawn, published in a per-thread slot so
 * drawing code deep in the call stack can find it through getActiveContext or isRenderingPreview.
 * begin creates and installs a context and close clears the slot, so one context brackets one
 * render in a try-with-resources block.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InventoryPreviewRenderContext implements AutoCloseable {
    /**
     * There is one slot per thread. begin replaces whatever was set, and close removes the value
     * rather than restoring an earlier one.
     */
    private static final ThreadLocal<InventoryPreviewRenderContext> ACTIVE_CONTEXT = new ThreadLocal<>();

    private final double originX;
    private final double originY;
    private final double scale;

    private InventoryPreviewRenderContext(double originX, double originY, double scale) {
        this.originX = originX;
        this.originY = originY;
        this.scale = scale;
    }

    public static InventoryPreviewRenderContext begin(double originX, double originY, double scale) {
        InventoryPreviewRenderContext context = new InventoryPreviewRenderContext(originX, originY, scale);
        ACTIVE_CONTEXT.set(context);
        return context;
    }

    public static InventoryPreviewRenderContext getActiveContext() {
        return ACTIVE_CONTEXT.get();
    }

    public static boolean isRenderingPreview() {
        return ACTIVE_CONTEXT.get() != null;
    }

    /**
     * Logical coordinates are scaled from the origin, not from a centre. For example, origin 50
     * with scale 0.5 maps 40 to 70.
     */
    public double toScreenX(double logicalX) {
        return this.originX + logicalX * this.scale;
    }

    public double toScreenY(double logicalY) {
        return this.originY + logicalY * this.scale;
    }

    public float scale(float logicalSize) {
        return (float) (logicalSize * this.scale);
    }

    @Override
    public void close() {
        ACTIVE_CONTEXT.remove();
    }
}
