/*
 * Each constant carries a readable label from getDisplayName. GuiProfile keeps one state per
 * constant and parses stored keys with valueOf, so renaming a constant drops its saved state.
 */
package net.evvitor.guiplus.config;

public enum HudElementType {
    HOTBAR("Hotbar"),
    CHAT("Chat"),
    POTION_EFFECTS("Potion Effects"),
    EXPERIENCE_BAR("XP Bar"),
    HEALTH("Hearts"),
    ARMOR("Armor"),
    FOOD("Hunger"),
    AIR_LEVEL("Air Bubbles"),
    HORSE_JUMP("Horse Jump"),
    SUBTITLES("Subtitles"),
    SCOREBOARD("Scoreboard"),
    BOSS_BAR("Boss Bar"),
    OFFHAND("Offhand Slot"),
    HELD_ITEM_TOOLTIP("Held Item Tooltip"),
    TOASTS("Toasts / Advancements"),
    TOOLTIP("Item Hover Tooltips");

    private final String displayName;

    HudElementType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
