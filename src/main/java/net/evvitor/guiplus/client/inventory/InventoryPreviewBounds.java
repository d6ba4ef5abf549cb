package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The area a previewed screen draws into, in the screen's own GUI pixels.
 */
@Environment(EnvType.CLIENT)
public record InventoryPreviewBounds(int left, int top, int width, int height) {
    /**
     * Returns the smallest bounds that cover both this and the other bounds.
     */
    public InventoryPreviewBounds include(InventoryPreviewBounds other) {
        // Edges are combined, not sizes: (0, 0, 10, 10) with (5, -5, 10, 10) gives left 0, top -5,
        // right 15, bottom 10, so (0, -5, 15, 15).
        int includedLeft = Math.min(left, other.left);
        int includedTop = Math.min(top, other.top);
        int includedRight = Math.max(left + width, other.left + other.width);
        int includedBottom = Math.max(top + height, other.top + other.height);
        return new InventoryPreviewBounds(includedLeft, includedTop, includedRight - includedLeft, includedBottom - includedTop);
    }
}
