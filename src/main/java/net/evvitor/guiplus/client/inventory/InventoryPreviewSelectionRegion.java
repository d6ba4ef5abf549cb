package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A selectable part of the inventory preview, in screen pixels; the id is the region key that
 * InventoryWidgetRegionKey parses.
 */
@Environment(EnvType.CLIENT)
public record InventoryPreviewSelectionRegion(String id, int x, int y, int width, int height) {
    public boolean contains(double pointX, double pointY) {
        // Right and bottom edges are outside, so adjacent regions never both claim a point and a
        // zero-size region contains nothing.
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }
}
