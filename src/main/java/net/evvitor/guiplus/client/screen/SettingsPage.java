/*
 * Lists the settings pages, each with the fixed label getDisplayName returns; values() yields them
 * in declaration order.
 */
package net.evvitor.guiplus.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum SettingsPage {
    HUD("HUD"),
    HUD_LAYOUT("HUD Layout"),
    HOTBAR("Hotbar"),
    STATUS_INDICATORS("Status"),
    INVENTORY("Inventory");

    private final String displayName;

    SettingsPage(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
