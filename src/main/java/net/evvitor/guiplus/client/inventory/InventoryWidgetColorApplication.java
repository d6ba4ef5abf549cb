/*
 * Stores one color in the settings for each selected region id that parses as a texture or sprite
 * region; ids that fail to parse or have another type are skipped.
 */
package net.evvitor.guiplus.client.inventory;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.evvitor.guiplus.config.InventorySettings;

@Environment(EnvType.CLIENT)
public final class InventoryWidgetColorApplication {
    private InventoryWidgetColorApplication() {
    }

    public static void applyColor(
        InventorySettings inventorySettings,
        Set<String> selectedRegionIds,
        List<InventoryPreviewSelectionRegion> capturedRegions,
        int color
    ) {
        // A null or empty selection changes nothing.
        if (selectedRegionIds == null || selectedRegionIds.isEmpty()) {
            return;
        }

        for (String selectedRegionId : selectedRegionIds) {
            InventoryWidgetRegionKey selectedRegionKey = InventoryWidgetRegionKey.parse(selectedRegionId);
            if (selectedRegionKey == null || (!selectedRegionKey.isTexture() && !selectedRegionKey.isSprite())) continue;
            // The full id string, coordinates included, is the key passed to setWidgetColor.
            inventorySettings.setWidgetColor(selectedRegionId, color);
        }
    }
}
