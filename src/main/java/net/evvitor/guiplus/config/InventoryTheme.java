/*
 * Screen-dim themes read by InventorySettings: DEFAULT and CLEAR skip blur and use a zero dim
 * color, the others blur.
 */
package net.evvitor.guiplus.config;

public enum InventoryTheme {
    DEFAULT("Default"),
    DARK("Dark"),
    LIGHT("Light"),
    CLEAR("Clear"),
    CUSTOM("Custom");

    private final String displayName;

    InventoryTheme(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
