/*
 * Applies mouse and box gestures to a caller-owned set of selected region ids, using the regions
 * captured for the preview. A click picks the last region in the list that contains the point, and
 * Control toggles that region instead of replacing the selection. Box selection replaces the set
 * with the regions that lie fully inside the box.
 */
package net.evvitor.guiplus.client.inventory;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InventoryPreviewSelectionRules {
    private InventoryPreviewSelectionRules() {
    }

    /**
     * Returns whether the click was consumed. It is true on any region hit, and on empty space
     * inside the panel, where a plain click clears the selection and a Control click leaves it
     * unchanged. It is false when the click misses both, and the set is then left untouched.
     */
    public static boolean applyClick(Set<String> selectedRegionIds, List<InventoryPreviewSelectionRegion> regions, double mouseX, double mouseY, boolean controlPressed, boolean insidePreviewPanel) {
        InventoryPreviewSelectionRegion selectedRegion = getTopRegionAt(regions, mouseX, mouseY);

        if (selectedRegion != null) {
            selectRegion(selectedRegionIds, selectedRegion, controlPressed);

            return true;
        }

        if (!insidePreviewPanel) {
            return false;
        }

        if (!controlPressed) {
            selectedRegionIds.clear();
        }

        return true;
    }

    public static void selectAll(Set<String> selectedRegionIds, List<InventoryPreviewSelectionRegion> regions) {
        selectedRegionIds.clear();

        for (InventoryPreviewSelectionRegion region : regions) {
            selectedRegionIds.add(region.id());
        }
    }

    /**
     * Only regions lying completely within the box count, edges inclusive; a region crossing the
     * border is left out. For example, box 0,0 to 20,20 takes a region at 4,4 of size 16 but not
     * one of size 17.
     */
    public static void selectInsideBox(Set<String> selectedRegionIds, List<InventoryPreviewSelectionRegion> regions, int left, int top, int right, int bottom) {
        selectedRegionIds.clear();

        for (InventoryPreviewSelectionRegion region : regions) {
            if (boxContainsRegion(left, top, right, bottom, region)) {
                selectedRegionIds.add(region.id());
            }
        }
    }

    /**
     * Scans from the end, so when regions overlap, the one added last wins.
     */
    private static InventoryPreviewSelectionRegion getTopRegionAt(List<InventoryPreviewSelectionRegion> regions, double mouseX, double mouseY) {
        for (int regionIndex = regions.size() - 1; regionIndex >= 0; regionIndex--) {
            InventoryPreviewSelectionRegion region = regions.get(regionIndex);

            if (region.contains(mouseX, mouseY)) {
                return region;
            }
        }

        return null;
    }

    private static boolean boxContainsRegion(int left, int top, int right, int bottom, InventoryPreviewSelectionRegion region) {
        return region.x() >= left
                && region.y() >= top
                && region.x() + region.width() <= right
                && region.y() + region.height() <= bottom;
    }

    private static void selectRegion(Set<String> selectedRegionIds, InventoryPreviewSelectionRegion selectedRegion, boolean controlPressed) {
        if (controlPressed) {
            // Set.add returns false when the id is already present, which turns the add into a
            // remove and gives a toggle with one lookup.
            if (!selectedRegionIds.add(selectedRegion.id())) {
                selectedRegionIds.remove(selectedRegion.id());
            }

            return;
        }

        selectedRegionIds.clear();
        selectedRegionIds.add(selectedRegion.id());
    }
}
