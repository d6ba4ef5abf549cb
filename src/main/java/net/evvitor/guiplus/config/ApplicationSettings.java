/*
 * Mutable holder for top-level settings: a schema version that starts at 1, an enabled flag that
 * starts true, and an active profile id.
 */
package net.evvitor.guiplus.config;

import java.util.UUID;

public final class ApplicationSettings {
    private int schemaVersion = 1;
    private boolean modEnabled = true;
    /**
     * Stays null until setActiveProfileId is called; the setter stores any value, null included,
     * without checking it.
     */
    private UUID activeProfileId;

    public int getSchemaVersion() { return schemaVersion; }
    public void setSchemaVersion(int v) { this.schemaVersion = v; }

    public boolean isModEnabled() { return modEnabled; }
    public void setModEnabled(boolean v) { this.modEnabled = v; }

    public UUID getActiveProfileId() { return activeProfileId; }
    public void setActiveProfileId(UUID v) { this.activeProfileId = v; }
}
