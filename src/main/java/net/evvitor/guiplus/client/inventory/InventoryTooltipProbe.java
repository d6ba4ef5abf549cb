/*
 * Keeps the latest mouse position passed to record in one static slot shared by all callers; reset
 * sets it back to null, and getObservation returns the last recorded position, or null if none has
 * been recorded since.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InventoryTooltipProbe {
    private static Observation observation;

    private InventoryTooltipProbe() {
    }

    public static void reset() {
        observation = null;
    }

    public static void record(int mouseX, int mouseY) {
        observation = new Observation(mouseX, mouseY);
    }

    public static Observation getObservation() {
        return observation;
    }

    @Environment(EnvType.CLIENT)
    public record Observation(int mouseX, int mouseY) {
    }
}
