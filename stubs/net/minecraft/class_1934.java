// Stand-in for Minecraft's GameMode (intermediary class_1934): survival (field_9215) or creative (field_9220).
package net.minecraft;

/**
 * Only survival and creative here; Minecraft also has adventure and spectator.
 */
public enum class_1934 {
    field_9215,
    field_9220
}
