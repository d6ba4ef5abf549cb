// Stand-in for Minecraft's ScoreboardDisplaySlot (intermediary class_8646): the sidebar slot.
package net.minecraft;

public enum class_8646 {
    field_45157
}
