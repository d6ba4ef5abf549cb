/*
 * Runs the four drawing steps of a preview in a fixed order inside an
 * InventoryPreviewRenderContext. Every step therefore sees the same origin and scale, and the
 * context is cleared even if a step throws.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InventoryPreviewRenderPass {
    private InventoryPreviewRenderPass() {
    }

    public static void render(InventoryPreviewRenderTarget target, double originX, double originY, double scale) {
        try (InventoryPreviewRenderContext ignored = InventoryPreviewRenderContext.begin(originX, originY, scale)) {
            target.renderBackground();
            // nextStratum runs after the background and before the foreground, and deferred
            // elements are drawn last of all.
            target.nextStratum();
            target.renderForeground();
            target.renderDeferredElements();
        }
    }

    @Environment(EnvType.CLIENT)
    public interface InventoryPreviewRenderTarget {
        void renderBackground();

        void nextStratum();

        void renderForeground();

        void renderDeferredElements();
    }
}
