/*
 * Holds settings in an older single-configuration layout: a mod-enabled flag, element states,
 * hotbar slot states keyed by integer, and color, snap and inventory settings. The class has no
 * constructor body and no setters, so every field keeps its initial value unless it is set from
 * outside the class.
 */
package net.evvitor.guiplus.profile;

import java.util.Map;

import net.evvitor.guiplus.config.GuiColorScheme;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;
import net.evvitor.guiplus.config.InventorySettings;
import net.evvitor.guiplus.config.SnapSettings;

final class LegacyConfiguration {

    /**
     * Starts as true, while each other field starts as null.
     */
    private boolean modEnabled = true;
    private Map<HudElementType, HudElementState> elementStates;
    private Map<Integer, HudElementState> hotbarSlotPositions;
    private GuiColorScheme colorScheme;
    private SnapSettings snapSettings;
    private InventorySettings inventorySettings;

    public boolean isModEnabled() {
        return modEnabled;
    }

    public Map<HudElementType, HudElementState> getElementStates() {
        return elementStates;
    }

    public Map<Integer, HudElementState> getHotbarSlotPositions() {
        return hotbarSlotPositions;
    }

    public GuiColorScheme getColorScheme() {
        return colorScheme;
    }

    public SnapSettings getSnapSettings() {
        return snapSettings;
    }

    public InventorySettings getInventorySettings() {
        return inventorySettings;
    }
}
