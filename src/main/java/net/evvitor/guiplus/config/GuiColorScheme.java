/*
 * Holds one colour profile for GUI elements: an on/off flag per area, base colours as packed
 * 32-bit ints, and, for most areas, a map from an integer index to an override colour. After the
 * object is filled by deserialization, fixGsonIntegerKeys must run before any lookup by int index,
 * because it rebuilds every override map with real Integer keys. The map getters lazily replace a
 * null field with an empty map. Because copy, equals and hashCode all read the maps through those
 * getters, a missing map behaves exactly like an empty one. copy gives each new object its own
 * maps, so editing the copy leaves the source unchanged.
 */
package net.evvitor.guiplus.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class GuiColorScheme {
    /**
     * The enable flags are only stored here; no method in this class reads them when returning a
     * colour.
     */
    private boolean hotbarColoringEnabled = true;
    private int slotBackgroundColor = 0xFFFFFFFF;
    private int slotBorderColor = 0x00000000;
    private int selectedSlotColor = 0xFFFFFFFF;
    private int editorOverlayColor = 0x4400FF00;

    /**
     * Both slot maps are keyed by slot index; unlike the other override maps, they also have
     * per-index get and set methods further down.
     */
    private Map<Integer, Integer> specificSlotBackgroundColors = new HashMap<>();
    private Map<Integer, Integer> specificSlotBorderColors = new HashMap<>();

    private boolean healthColoringEnabled = true;
    private int healthColor = 0xFFFF2244;
    private Map<Integer, Integer> specificHealthColors = new HashMap<>();

    /**
     * Each health variant pairs a base colour with its own override map; the hardcore colour
     * starts with the same value as the normal health colour, 0xFFFF2244.
     */
    private int hardcoreHealthColor = 0xFFFF2244;
    private Map<Integer, Integer> specificHardcoreHealthColors = new HashMap<>();

    private int poisonHealthColor = 0xFF88AA22;
    private Map<Integer, Integer> specificPoisonHealthColors = new HashMap<>();

    private int witherHealthColor = 0xFF333333;
    private Map<Integer, Integer> specificWitherHealthColors = new HashMap<>();

    private int frozenHealthColor = 0xFF44CCFF;
    private Map<Integer, Integer> specificFrozenHealthColors = new HashMap<>();

    private int absorptionHealthColor = 0xFFFFD700;
    private Map<Integer, Integer> specificAbsorptionHealthColors = new HashMap<>();

    private int horseHealthColor = 0xFFFF9933;
    private Map<Integer, Integer> specificHorseHealthColors = new HashMap<>();

    private boolean armorColoringEnabled = true;
    private int armorColor = 0xFFCCCCCC;
    private Map<Integer, Integer> specificArmorColors = new HashMap<>();

    private boolean hungerColoringEnabled = true;
    private int hungerColor = 0xFFFF9933;
    private Map<Integer, Integer> specificHungerColors = new HashMap<>();

    private boolean airColoringEnabled = true;
    private int airColor = 0xFF44CCFF;
    private Map<Integer, Integer> specificAirColors = new HashMap<>();

    /**
     * The XP, chat and scoreboard areas have only base colours and no override maps, so
     * fixGsonIntegerKeys and the map comparisons in equals leave them out.
     */
    private boolean xpColoringEnabled = true;
    private int xpBarColor = 0xFF55FF55;
    private int xpTextColor = 0xFF80FF20;

    private boolean chatColoringEnabled = true;
    private int chatBackgroundColor = 0x80000000;

    private boolean scoreboardColoringEnabled = true;
    private int scoreboardBackgroundColor = 0x66000000;

    // Gson may load map keys as strings; convert them back to integer keys.
    public void fixGsonIntegerKeys() {
        // Each of the twelve override fields is reassigned rather than edited in place, because
        // fixMap returns a new map; a field that was null comes back as an empty map.
        specificSlotBackgroundColors = fixMap(specificSlotBackgroundColors);
        specificSlotBorderColors = fixMap(specificSlotBorderColors);
        specificHealthColors = fixMap(specificHealthColors);
        specificHardcoreHealthColors = fixMap(specificHardcoreHealthColors);
        specificPoisonHealthColors = fixMap(specificPoisonHealthColors);
        specificWitherHealthColors = fixMap(specificWitherHealthColors);
        specificFrozenHealthColors = fixMap(specificFrozenHealthColors);
        specificAbsorptionHealthColors = fixMap(specificAbsorptionHealthColors);
        specificHorseHealthColors = fixMap(specificHorseHealthColors);
        specificArmorColors = fixMap(specificArmorColors);
        specificHungerColors = fixMap(specificHungerColors);
        specificAirColors = fixMap(specificAirColors);
    }

    /**
     * Builds a new map with int keys from one whose runtime keys may be Strings or Numbers.
     * Generic types are erased at runtime, so the declared Integer key type does not stop other
     * key objects from being stored.
     */
    private Map<Integer, Integer> fixMap(Map<Integer, Integer> map) {
        // A missing map becomes an empty one, so callers never receive null here.
        if (map == null) return new HashMap<>();
        Map<Integer, Integer> fixed = new HashMap<>();
        // The key is typed as wildcard and tested with instanceof, because a String key cast to
        // Integer would throw ClassCastException.
        for (Map.Entry<?, Integer> entry : map.entrySet()) {
            Object key = entry.getKey();
            // parseInt turns "7" into 7 and "-1" into -1; keys such as "a" or "1.5" throw and are
            // left out of the result.
            if (key instanceof String str) {
                try {
                    int index = Integer.parseInt(str);
                    // Two string keys can land on the same int, for example "7" and "07". The one
                    // iterated last wins, and HashMap iteration order is unspecified.
                    fixed.put(index, entry.getValue());
                } catch (NumberFormatException e) {
                    // Skip keys that are not numeric
                }
            } else if (key instanceof Number num) {
                // intValue truncates, so a Double key of 4.9 becomes 4; keys that are neither
                // String nor Number are dropped without notice.
                fixed.put(num.intValue(), entry.getValue());
            }
        }
        // Values are carried over unchanged and the input map is not modified.
        return fixed;
    }

    /**
     * Copies every field one by one, so a new field must also be added here, or the copy keeps its
     * default value.
     */
    public GuiColorScheme copy() {
        GuiColorScheme copy = new GuiColorScheme();
        copy.hotbarColoringEnabled = this.hotbarColoringEnabled;
        copy.slotBackgroundColor = this.slotBackgroundColor;
        copy.slotBorderColor = this.slotBorderColor;
        copy.selectedSlotColor = this.selectedSlotColor;
        copy.editorOverlayColor = this.editorOverlayColor;
        // Each map is wrapped in a new HashMap, so adding or removing overrides on the copy does
        // not affect this object. Going through the getter also replaces a null map on the source
        // with an empty one.
        copy.specificSlotBackgroundColors = new HashMap<>(this.getSpecificSlotBackgroundColors());
        copy.specificSlotBorderColors = new HashMap<>(this.getSpecificSlotBorderColors());
        copy.healthColoringEnabled = this.healthColoringEnabled;
        copy.healthColor = this.healthColor;
        copy.specificHealthColors = new HashMap<>(this.getSpecificHealthColors());
        copy.hardcoreHealthColor = this.hardcoreHealthColor;
        copy.specificHardcoreHealthColors = new HashMap<>(this.getSpecificHardcoreHealthColors());
        copy.poisonHealthColor = this.poisonHealthColor;
        copy.specificPoisonHealthColors = new HashMap<>(this.getSpecificPoisonHealthColors());
        copy.witherHealthColor = this.witherHealthColor;
        copy.specificWitherHealthColors = new HashMap<>(this.getSpecificWitherHealthColors());
        copy.frozenHealthColor = this.frozenHealthColor;
        copy.specificFrozenHealthColors = new HashMap<>(this.getSpecificFrozenHealthColors());
        copy.absorptionHealthColor = this.absorptionHealthColor;
        copy.specificAbsorptionHealthColors = new HashMap<>(this.getSpecificAbsorptionHealthColors());
        copy.horseHealthColor = this.horseHealthColor;
        copy.specificHorseHealthColors = new HashMap<>(this.getSpecificHorseHealthColors());
        copy.armorColoringEnabled = this.armorColoringEnabled;
        copy.armorColor = this.armorColor;
        copy.specificArmorColors = new HashMap<>(this.getSpecificArmorColors());
        copy.hungerColoringEnabled = this.hungerColoringEnabled;
        copy.hungerColor = this.hungerColor;
        copy.specificHungerColors = new HashMap<>(this.getSpecificHungerColors());
        copy.airColoringEnabled = this.airColoringEnabled;
        copy.airColor = this.airColor;
        copy.specificAirColors = new HashMap<>(this.getSpecificAirColors());
        copy.xpColoringEnabled = this.xpColoringEnabled;
        copy.xpBarColor = this.xpBarColor;
        copy.xpTextColor = this.xpTextColor;
        copy.chatColoringEnabled = this.chatColoringEnabled;
        copy.chatBackgroundColor = this.chatBackgroundColor;
        copy.scoreboardColoringEnabled = this.scoreboardColoringEnabled;
        copy.scoreboardBackgroundColor = this.scoreboardBackgroundColor;
        return copy;
    }

    public boolean isHotbarColoringEnabled() { return hotbarColoringEnabled; }
    public void setHotbarColoringEnabled(boolean hotbarColoringEnabled) { this.hotbarColoringEnabled = hotbarColoringEnabled; }

    /**
     * Returns the live field, not a copy, so callers that change the returned map change this
     * scheme directly.
     */
    public Map<Integer, Integer> getSpecificSlotBackgroundColors() {
        if (specificSlotBackgroundColors == null) specificSlotBackgroundColors = new HashMap<>();
        return specificSlotBackgroundColors;
    }

    public Map<Integer, Integer> getSpecificSlotBorderColors() {
        if (specificSlotBorderColors == null) specificSlotBorderColors = new HashMap<>();
        return specificSlotBorderColors;
    }

    /**
     * Returns null when no override is stored for that index; the base slot colour is not
     * substituted here.
     */
    public Integer getSpecificSlotBackgroundColor(int slotIndex) {
        return getSpecificSlotBackgroundColors().get(slotIndex);
    }

    /**
     * Passing null removes the override, so a later getSpecificSlotBackgroundColor for that index
     * returns null again.
     */
    public void setSpecificSlotBackgroundColor(int slotIndex, Integer color) {
        if (color == null) {
            getSpecificSlotBackgroundColors().remove(slotIndex);
        } else {
            getSpecificSlotBackgroundColors().put(slotIndex, color);
        }
    }

    /**
     * Same lookup as for background overrides, reading the border map instead.
     */
    public Integer getSpecificSlotBorderColor(int slotIndex) {
        return getSpecificSlotBorderColors().get(slotIndex);
    }

    /**
     * As with background overrides, null removes the entry rather than storing a null value.
     */
    public void setSpecificSlotBorderColor(int slotIndex, Integer color) {
        if (color == null) {
            getSpecificSlotBorderColors().remove(slotIndex);
        } else {
            getSpecificSlotBorderColors().put(slotIndex, color);
        }
    }

    public boolean isHealthColoringEnabled() { return healthColoringEnabled; }
    public void setHealthColoringEnabled(boolean healthColoringEnabled) { this.healthColoringEnabled = healthColoringEnabled; }

    public int getHealthColor() { return healthColor; }
    public void setHealthColor(int healthColor) { this.healthColor = healthColor; }

    /**
     * Only the slot maps have per-index helpers; health overrides are edited through the live map
     * returned here.
     */
    public Map<Integer, Integer> getSpecificHealthColors() {
        if (specificHealthColors == null) specificHealthColors = new HashMap<>();
        return specificHealthColors;
    }

    public int getHardcoreHealthColor() { return hardcoreHealthColor; }
    public void setHardcoreHealthColor(int hardcoreHealthColor) { this.hardcoreHealthColor = hardcoreHealthColor; }

    /**
     * The hardcore, poison, wither, frozen, absorption and horse getters below all follow the same
     * lazy-empty-map pattern and return the live map.
     */
    public Map<Integer, Integer> getSpecificHardcoreHealthColors() {
        if (specificHardcoreHealthColors == null) specificHardcoreHealthColors = new HashMap<>();
        return specificHardcoreHealthColors;
    }

    public int getPoisonHealthColor() { return poisonHealthColor; }
    public void setPoisonHealthColor(int poisonHealthColor) { this.poisonHealthColor = poisonHealthColor; }

    public Map<Integer, Integer> getSpecificPoisonHealthColors() {
        if (specificPoisonHealthColors == null) specificPoisonHealthColors = new HashMap<>();
        return specificPoisonHealthColors;
    }

    public int getWitherHealthColor() { return witherHealthColor; }
    public void setWitherHealthColor(int witherHealthColor) { this.witherHealthColor = witherHealthColor; }

    public Map<Integer, Integer> getSpecificWitherHealthColors() {
        if (specificWitherHealthColors == null) specificWitherHealthColors = new HashMap<>();
        return specificWitherHealthColors;
    }

    public int getFrozenHealthColor() { return frozenHealthColor; }
    public void setFrozenHealthColor(int frozenHealthColor) { this.frozenHealthColor = frozenHealthColor; }

    public Map<Integer, Integer> getSpecificFrozenHealthColors() {
        if (specificFrozenHealthColors == null) specificFrozenHealthColors = new HashMap<>();
        return specificFrozenHealthColors;
    }

    public int getAbsorptionHealthColor() { return absorptionHealthColor; }
    public void setAbsorptionHealthColor(int absorptionHealthColor) { this.absorptionHealthColor = absorptionHealthColor; }

    public Map<Integer, Integer> getSpecificAbsorptionHealthColors() {
        if (specificAbsorptionHealthColors == null) specificAbsorptionHealthColors = new HashMap<>();
        return specificAbsorptionHealthColors;
    }

    public int getHorseHealthColor() { return horseHealthColor; }
    public void setHorseHealthColor(int horseHealthColor) { this.horseHealthColor = horseHealthColor; }

    public Map<Integer, Integer> getSpecificHorseHealthColors() {
        if (specificHorseHealthColors == null) specificHorseHealthColors = new HashMap<>();
        return specificHorseHealthColors;
    }

    public boolean isArmorColoringEnabled() { return armorColoringEnabled; }
    public void setArmorColoringEnabled(boolean armorColoringEnabled) { this.armorColoringEnabled = armorColoringEnabled; }

    public int getArmorColor() { return armorColor; }
    public void setArmorColor(int armorColor) { this.armorColor = armorColor; }

    /**
     * Armor, hunger and air overrides use the same lazily created, live map as the health
     * variants.
     */
    public Map<Integer, Integer> getSpecificArmorColors() {
        if (specificArmorColors == null) specificArmorColors = new HashMap<>();
        return specificArmorColors;
    }

    public boolean isHungerColoringEnabled() { return hungerColoringEnabled; }
    public void setHungerColoringEnabled(boolean hungerColoringEnabled) { this.hungerColoringEnabled = hungerColoringEnabled; }

    public int getHungerColor() { return hungerColor; }
    public void setHungerColor(int hungerColor) { this.hungerColor = hungerColor; }

    public Map<Integer, Integer> getSpecificHungerColors() {
        if (specificHungerColors == null) specificHungerColors = new HashMap<>();
        return specificHungerColors;
    }

    public boolean isAirColoringEnabled() { return airColoringEnabled; }
    public void setAirColoringEnabled(boolean airColoringEnabled) { this.airColoringEnabled = airColoringEnabled; }

    public int getAirColor() { return airColor; }
    public void setAirColor(int airColor) { this.airColor = airColor; }

    public Map<Integer, Integer> getSpecificAirColors() {
        if (specificAirColors == null) specificAirColors = new HashMap<>();
        return specificAirColors;
    }

    /**
     * The XP colours and the chat and scoreboard backgrounds that follow are plain fields with no
     * validation; any int is accepted.
     */
    public boolean isXpColoringEnabled() { return xpColoringEnabled; }
    public void setXpColoringEnabled(boolean xpColoringEnabled) { this.xpColoringEnabled = xpColoringEnabled; }

    public int getXpBarColor() { return xpBarColor; }
    public void setXpBarColor(int xpBarColor) { this.xpBarColor = xpBarColor; }

    public int getXpTextColor() { return xpTextColor; }
    public void setXpTextColor(int xpTextColor) { this.xpTextColor = xpTextColor; }

    public boolean isChatColoringEnabled() { return chatColoringEnabled; }
    public void setChatColoringEnabled(boolean chatColoringEnabled) { this.chatColoringEnabled = chatColoringEnabled; }

    public int getChatBackgroundColor() { return chatBackgroundColor; }
    public void setChatBackgroundColor(int chatBackgroundColor) { this.chatBackgroundColor = chatBackgroundColor; }

    public boolean isScoreboardColoringEnabled() { return scoreboardColoringEnabled; }
    public void setScoreboardColoringEnabled(boolean scoreboardColoringEnabled) { this.scoreboardColoringEnabled = scoreboardColoringEnabled; }

    public int getScoreboardBackgroundColor() { return scoreboardBackgroundColor; }
    public void setScoreboardBackgroundColor(int scoreboardBackgroundColor) { this.scoreboardBackgroundColor = scoreboardBackgroundColor; }

    public int getSlotBackgroundColor() { return slotBackgroundColor; }
    public void setSlotBackgroundColor(int slotBackgroundColor) { this.slotBackgroundColor = slotBackgroundColor; }

    public int getSlotBorderColor() { return slotBorderColor; }
    public void setSlotBorderColor(int slotBorderColor) { this.slotBorderColor = slotBorderColor; }

    public int getSelectedSlotColor() { return selectedSlotColor; }
    public void setSelectedSlotColor(int selectedSlotColor) { this.selectedSlotColor = selectedSlotColor; }

    public int getEditorOverlayColor() { return editorOverlayColor; }
    public void setEditorOverlayColor(int editorOverlayColor) { this.editorOverlayColor = editorOverlayColor; }

    /**
     * Two schemes are equal when every flag, base colour and override map matches. Maps are
     * compared by their entries, not by identity.
     */
    @Override
    public boolean equals(Object source) {
        // Same-instance shortcut; this also avoids building empty maps through the getters when
        // comparing an object with itself.
        if (this == source) return true;
        // The pattern match returns false for null and for other types; because the class is
        // final, no subclass can make the comparison one-sided.
        if (!(source instanceof GuiColorScheme other)) return false;

        // Cheap primitive comparisons come first, so the map comparisons run only when every
        // scalar field already matches. Maps are read through the getters, so a null map equals an
        // empty one.
        return this.hotbarColoringEnabled == other.hotbarColoringEnabled &&
               this.slotBackgroundColor == other.slotBackgroundColor &&
               this.slotBorderColor == other.slotBorderColor &&
               this.selectedSlotColor == other.selectedSlotColor &&
               this.editorOverlayColor == other.editorOverlayColor &&
               this.healthColoringEnabled == other.healthColoringEnabled &&
               this.healthColor == other.healthColor &&
               this.hardcoreHealthColor == other.hardcoreHealthColor &&
               this.poisonHealthColor == other.poisonHealthColor &&
               this.witherHealthColor == other.witherHealthColor &&
               this.frozenHealthColor == other.frozenHealthColor &&
               this.absorptionHealthColor == other.absorptionHealthColor &&
               this.horseHealthColor == other.horseHealthColor &&
               this.armorColoringEnabled == other.armorColoringEnabled &&
               this.armorColor == other.armorColor &&
               this.hungerColoringEnabled == other.hungerColoringEnabled &&
               this.hungerColor == other.hungerColor &&
               this.airColoringEnabled == other.airColoringEnabled &&
               this.airColor == other.airColor &&
               this.xpColoringEnabled == other.xpColoringEnabled &&
               this.xpBarColor == other.xpBarColor &&
               this.xpTextColor == other.xpTextColor &&
               this.chatColoringEnabled == other.chatColoringEnabled &&
               this.chatBackgroundColor == other.chatBackgroundColor &&
               this.scoreboardColoringEnabled == other.scoreboardColoringEnabled &&
               this.scoreboardBackgroundColor == other.scoreboardBackgroundColor &&
               Objects.equals(this.getSpecificSlotBackgroundColors(), other.getSpecificSlotBackgroundColors()) &&
               Objects.equals(this.getSpecificSlotBorderColors(), other.getSpecificSlotBorderColors()) &&
               Objects.equals(this.getSpecificHealthColors(), other.getSpecificHealthColors()) &&
               Objects.equals(this.getSpecificHardcoreHealthColors(), other.getSpecificHardcoreHealthColors()) &&
               Objects.equals(this.getSpecificPoisonHealthColors(), other.getSpecificPoisonHealthColors()) &&
               Objects.equals(this.getSpecificWitherHealthColors(), other.getSpecificWitherHealthColors()) &&
               Objects.equals(this.getSpecificFrozenHealthColors(), other.getSpecificFrozenHealthColors()) &&
               Objects.equals(this.getSpecificAbsorptionHealthColors(), other.getSpecificAbsorptionHealthColors()) &&
               Objects.equals(this.getSpecificHorseHealthColors(), other.getSpecificHorseHealthColors()) &&
               Objects.equals(this.getSpecificArmorColors(), other.getSpecificArmorColors()) &&
               Objects.equals(this.getSpecificHungerColors(), other.getSpecificHungerColors()) &&
               Objects.equals(this.getSpecificAirColors(), other.getSpecificAirColors());
    }

    /**
     * Hashes the same fields that equals compares, so equal schemes hash alike. A new field must
     * be added to equals, hashCode and copy, and, if it is an override map, to fixGsonIntegerKeys.
     */
    @Override
    public int hashCode() {
        // The maps are fetched through the getters here too, so a null map and an empty map give
        // the same hash.
        return Objects.hash(hotbarColoringEnabled, slotBackgroundColor, slotBorderColor, selectedSlotColor, editorOverlayColor,
                            healthColoringEnabled, healthColor, hardcoreHealthColor, poisonHealthColor, witherHealthColor, frozenHealthColor, absorptionHealthColor, horseHealthColor,
                            armorColoringEnabled, armorColor,
                            hungerColoringEnabled, hungerColor,
                            airColoringEnabled, airColor,
                            xpColoringEnabled, xpBarColor, xpTextColor,
                            chatColoringEnabled, chatBackgroundColor,
                            scoreboardColoringEnabled, scoreboardBackgroundColor,
                            getSpecificSlotBackgroundColors(), getSpecificSlotBorderColors(),
                            getSpecificHealthColors(), getSpecificHardcoreHealthColors(), getSpecificPoisonHealthColors(), getSpecificWitherHealthColors(), getSpecificFrozenHealthColors(), getSpecificAbsorptionHealthColors(), getSpecificHorseHealthColors(),
                            getSpecificArmorColors(),
                            getSpecificHungerColors(),
                            getSpecificAirColors());
    }
}
