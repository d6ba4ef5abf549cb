/*
 * Computes how to fit a drawn bounds rectangle into a preview viewport. It finds the largest
 * uniform scale that keeps the rectangle inside, the offset that centres it, and the mouse
 * position mapped back into the unscaled coordinate space. The static fit does all the work once,
 * and the instance only holds the results.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.evvitor.guiplus.client.screen.UiRect;

@Environment(EnvType.CLIENT)
public final class InventoryPreviewFit {
    private final float scale;
    private final float renderX;
    private final float renderY;
    private final int logicalMouseX;
    private final int logicalMouseY;

    private InventoryPreviewFit(float scale, float renderX, float renderY, int logicalMouseX, int logicalMouseY) {
        this.scale = scale;
        this.renderX = renderX;
        this.renderY = renderY;
        this.logicalMouseX = logicalMouseX;
        this.logicalMouseY = logicalMouseY;
    }

    /**
     * The drawn bounds must have positive width and height, since a zero size turns the scale into
     * infinity or NaN.
     */
    public static InventoryPreviewFit fit(UiRect previewViewport, InventoryPreviewBounds drawnBounds, int mouseX, int mouseY) {
        // The smaller ratio wins so that both axes fit. For example, a 200 by 100 viewport and 176
        // by 166 bounds give min(1.136, 0.602) = 0.602.
        float previewScale = Math.min(
                (float) previewViewport.width() / drawnBounds.width(),
                (float) previewViewport.height() / drawnBounds.height());
        float renderedWidth = drawnBounds.width() * previewScale;
        float renderedHeight = drawnBounds.height() * previewScale;
        // On the constraining axis the leftover space is zero; on the other axis it is split
        // evenly, which centres the content.
        float boundsX = previewViewport.x() + (previewViewport.width() - renderedWidth) / 2.0F;
        float boundsY = previewViewport.y() + (previewViewport.height() - renderedHeight) / 2.0F;
        // renderX is where logical x = 0 lands. Subtracting the scaled left edge puts the bounds'
        // own left edge exactly at boundsX.
        float renderX = boundsX - drawnBounds.left() * previewScale;
        float renderY = boundsY - drawnBounds.top() * previewScale;
        // This is the inverse of screen = renderX + logical * scale, rounded to the nearest int.
        int logicalMouseX = Math.round((mouseX - renderX) / previewScale);
        int logicalMouseY = Math.round((mouseY - renderY) / previewScale);
        return new InventoryPreviewFit(previewScale, renderX, renderY, logicalMouseX, logicalMouseY);
    }

    public float scale() {
        return this.scale;
    }

    public float renderX() {
        return this.renderX;
    }

    public float renderY() {
        return this.renderY;
    }

    public int logicalMouseX() {
        return this.logicalMouseX;
    }

    public int logicalMouseY() {
        return this.logicalMouseY;
    }
}
