/*
 * Checks the static rules the inventory preview applies to a set of selected region ids. A click
 * picks the last-listed region under the point, and the fifth argument toggles that region instead
 * of replacing the set. A box or select-all replaces the set with whole regions only. Each test
 * changes the one field set step by step, so later asserts depend on the earlier calls.
 */
package net.evvitor.guiplus.client.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class InventoryPreviewSelectionRulesTest {
    // In draw order, as the capture records them: the background first, a slot sprite drawn over it.
    private static final InventoryPreviewSelectionRegion BACKGROUND =
        new InventoryPreviewSelectionRegion("texture:minecraft:textures/gui/container/inventory.png:0:0:176:166", 100, 50, 176, 166);
    /**
     * The slot covers x 107 to 124 and y 133 to 150, wholly inside the background's 100 to 275 by
     * 50 to 215, so any point in it hits both regions.
     */
    private static final InventoryPreviewSelectionRegion SLOT =
        new InventoryPreviewSelectionRegion("sprite:minecraft:container/slot:7:83:18:18", 107, 133, 18, 18);
    private static final List<InventoryPreviewSelectionRegion> REGIONS = List.of(BACKGROUND, SLOT);

    /**
     * JUnit builds a new instance for each test, so each test starts from this stale id. It
     * matches no region and must be dropped by the first replacing call.
     */
    private final Set<String> selected = new HashSet<>(Set.of("sprite:minecraft:old:0:0:1:1"));

    @Test
    void clickPicksTheTopMostRegionCtrlTogglesAndEmptyPanelSpaceClears() {
        assertTrue(InventoryPreviewSelectionRules.applyClick(selected, REGIONS, 110, 140, false, true));
        assertEquals(Set.of(SLOT.id()), selected, "the slot drawn last wins, and the old selection goes");
        // 125 = 107 + 18 is the first column past the slot, so only the background holds this
        // point.
        InventoryPreviewSelectionRules.applyClick(selected, REGIONS, 125, 140, false, true);
        assertEquals(Set.of(BACKGROUND.id()), selected, "the slot's right edge is outside it");

        InventoryPreviewSelectionRules.applyClick(selected, REGIONS, 110, 140, true, true);
        assertEquals(Set.of(BACKGROUND.id(), SLOT.id()), selected);
        InventoryPreviewSelectionRules.applyClick(selected, REGIONS, 110, 140, true, true);
        assertEquals(Set.of(BACKGROUND.id()), selected);

        // (20, 20) is left of and above both regions. The sixth argument says whether the click
        // landed on the preview, and here the return value follows it.
        assertTrue(InventoryPreviewSelectionRules.applyClick(selected, REGIONS, 20, 20, true, true));
        assertEquals(Set.of(BACKGROUND.id()), selected, "Ctrl on empty space keeps the selection");
        assertFalse(InventoryPreviewSelectionRules.applyClick(selected, REGIONS, 20, 20, false, false));
        assertEquals(Set.of(BACKGROUND.id()), selected, "a click outside the preview is not its own");
        assertTrue(InventoryPreviewSelectionRules.applyClick(selected, REGIONS, 20, 20, false, true));
        assertTrue(selected.isEmpty());
    }

    @Test
    void boxTakesOnlyWholeRegionsEdgesIncludedAndSelectAllTakesEvery() {
        InventoryPreviewSelectionRules.selectInsideBox(selected, REGIONS, 107, 133, 125, 151);
        assertEquals(Set.of(SLOT.id()), selected);
        // The slot's far edge is x 125, so a box ending at 124 leaves it out, and the replace
        // empties the set.
        InventoryPreviewSelectionRules.selectInsideBox(selected, REGIONS, 107, 133, 124, 151);
        assertTrue(selected.isEmpty(), "a region one pixel past the box is not taken");
        InventoryPreviewSelectionRules.selectInsideBox(selected, REGIONS, 0, 0, 300, 300);
        assertEquals(Set.of(BACKGROUND.id(), SLOT.id()), selected);

        selected.clear();
        selected.add("sprite:minecraft:old:0:0:1:1");
        InventoryPreviewSelectionRules.selectAll(selected, REGIONS);
        assertEquals(Set.of(BACKGROUND.id(), SLOT.id()), selected);
    }
}
