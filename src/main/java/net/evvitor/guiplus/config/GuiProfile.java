/*
 * A named layout profile with a UUID that holds one HudElementState per HudElementType, one per
 * hotbar slot 0 to 8, and color, snap and inventory settings. initializeDefaults is the repair
 * step. It re-keys maps holding string or numeric keys, fills missing entries and replaces null
 * nested settings. Every getter except those for id, name and schema version runs it first, so a
 * profile with null or wrongly keyed fields still reads as complete. copy and copyAs copy each
 * state and settings object through its own copy method, while the reset methods change values in
 * place.
 */
package net.evvitor.guiplus.config;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class GuiProfile {
    /**
     * No setter exists, so the value only changes through copy, which carries it over; equals and
     * hashCode include it.
     */
    private int schemaVersion = 1;
    private UUID id;
    private String name;
    /**
     * Generic types are erased at runtime, so this map can end up holding String keys despite its
     * declared type; initializeDefaults converts them.
     */
    private Map<HudElementType, HudElementState> elementStates = new EnumMap<>(HudElementType.class);
    private Map<Integer, HudElementState> hotbarSlotPositions = new HashMap<>();
    private GuiColorScheme colorScheme = new GuiColorScheme();
    private SnapSettings snapSettings = new SnapSettings();
    private InventorySettings inventorySettings = new InventorySettings();

    public GuiProfile() {
        this(UUID.randomUUID(), "Untitled");
    }

    public GuiProfile(UUID id, String name) {
        this.id = Objects.requireNonNull(id, "id");
        setName(name);
        initializeDefaults();
    }

    /**
     * Both maps are rebuilt on every call, so the map objects change while the HudElementState
     * values are carried over, and a view returned earlier still wraps the old map. It runs from
     * the constructor and from each getter, so repeated calls must leave a repaired profile as it
     * is.
     */
    public void initializeDefaults() {
        if (this.elementStates == null) {
            this.elementStates = new EnumMap<>(HudElementType.class);
        } else {
            Map<HudElementType, HudElementState> fixedElementStates = new EnumMap<>(HudElementType.class);
            for (Map.Entry<?, HudElementState> entry : this.elementStates.entrySet()) {
                Object key = entry.getKey();
                // String keys are matched by constant name, so "CHAT" becomes CHAT, and a name
                // with no matching constant loses its saved state.
                if (key instanceof String strKey) {
                    try {
                        fixedElementStates.put(HudElementType.valueOf(strKey), entry.getValue());
                    } catch (IllegalArgumentException e) {
                        // Unknown element names are dropped
                    }
                } else if (key instanceof HudElementType typeKey) {
                    fixedElementStates.put(typeKey, entry.getValue());
                }
            }
            this.elementStates = fixedElementStates;
        }

        if (this.hotbarSlotPositions == null) {
            this.hotbarSlotPositions = new HashMap<>();
        } else {
            Map<Integer, HudElementState> fixedHotbarSlots = new HashMap<>();
            for (Map.Entry<?, HudElementState> entry : this.hotbarSlotPositions.entrySet()) {
                Object key = entry.getKey();
                // A string such as "3" becomes slot 3, and a Number such as 3.0 is truncated by
                // intValue. Keys outside 0 to 8 are kept, not removed.
                if (key instanceof String strKey) {
                    try {
                        fixedHotbarSlots.put(Integer.parseInt(strKey), entry.getValue());
                    } catch (NumberFormatException e) {
                        // Non-numeric slot keys are dropped
                    }
                } else if (key instanceof Number numKey) {
                    fixedHotbarSlots.put(numKey.intValue(), entry.getValue());
                }
            }
            this.hotbarSlotPositions = fixedHotbarSlots;
        }

        // Only absent entries get fresh states; existing and just re-keyed states are kept.
        for (HudElementType type : HudElementType.values()) {
            this.elementStates.putIfAbsent(type, new HudElementState());
        }
        for (int i = 0; i < 9; i++) {
            this.hotbarSlotPositions.putIfAbsent(i, new HudElementState());
        }

        // An existing scheme is kept and has its own fixGsonIntegerKeys step applied on every
        // call.
        if (this.colorScheme == null) {
            this.colorScheme = new GuiColorScheme();
        } else {
            this.colorScheme.fixGsonIntegerKeys();
        }

        if (this.snapSettings == null) {
            this.snapSettings = new SnapSettings();
        }
        if (this.inventorySettings == null) {
            this.inventorySettings = new InventorySettings();
        }
    }

    /**
     * The constructor already filled default states, so both maps are cleared to hold exactly this
     * profile's entries, each copied rather than shared. Reading through the getters repairs this
     * profile first.
     */
    public GuiProfile copy() {
        GuiProfile copy = new GuiProfile(this.id, this.name);
        copy.schemaVersion = this.schemaVersion;
        copy.elementStates.clear();
        copy.hotbarSlotPositions.clear();

        for (Map.Entry<HudElementType, HudElementState> entry : this.getElementStates().entrySet()) {
            copy.elementStates.put(entry.getKey(), entry.getValue().copy());
        }
        for (Map.Entry<Integer, HudElementState> entry : this.getHotbarSlotPositions().entrySet()) {
            copy.hotbarSlotPositions.put(entry.getKey(), entry.getValue().copy());
        }

        copy.colorScheme = this.getColorScheme().copy();
        copy.snapSettings = this.getSnapSettings().copy();
        copy.inventorySettings = this.getInventorySettings().copy();

        return copy;
    }

    /**
     * The copy is made first, so a null id or blank name throws without touching this profile.
     */
    public GuiProfile copyAs(UUID profileId, String profileName) {
        GuiProfile copy = copy();
        copy.id = Objects.requireNonNull(profileId, "profileId");
        copy.setName(profileName);
        return copy;
    }

    /**
     * Only x, y, scale and lock are set on each element and on slots 0 to 8; resetAll instead
     * calls reset() on each state. Stored slots above 8 are untouched.
     */
    public void resetHudLayout() {
        for (HudElementType type : HudElementType.values()) {
            HudElementState state = getElementState(type);
            state.setX(0.0);
            state.setY(0.0);
            state.setScale(1.0);
            state.setLocked(false);
        }
        for (int slot = 0; slot < 9; slot++) {
            HudElementState state = getHotbarSlotState(slot);
            state.setX(0.0);
            state.setY(0.0);
            state.setScale(1.0);
            state.setLocked(false);
        }
    }

    /**
     * States are reset in place, so references held elsewhere see the change, but the three
     * settings objects are replaced, so ones fetched earlier no longer belong to this profile. Id,
     * name and schema version stay.
     */
    public void resetAll() {
        for (HudElementType type : HudElementType.values()) {
            getElementState(type).reset();
        }
        for (int slot = 0; slot < 9; slot++) {
            getHotbarSlotState(slot).reset();
        }
        this.colorScheme = new GuiColorScheme();
        this.snapSettings = new SnapSettings();
        this.inventorySettings = new InventorySettings();
        initializeDefaults();
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Stored stripped, so " My HUD " becomes "My HUD". A null name throws NullPointerException and
     * an all-whitespace name throws IllegalArgumentException, leaving the old name.
     */
    public void setName(String name) {
        String normalizedName = Objects.requireNonNull(name, "name").strip();
        if (normalizedName.isEmpty()) {
            throw new IllegalArgumentException("Profile name cannot be blank");
        }
        this.name = normalizedName;
    }

    /**
     * Returns the live state object, so changes to it edit this profile.
     */
    public HudElementState getElementState(HudElementType elementType) {
        initializeDefaults();
        return this.elementStates.get(elementType);
    }

    /**
     * Entries can't be added or removed through this view, but the state objects inside stay
     * mutable.
     */
    public Map<HudElementType, HudElementState> getElementStates() {
        initializeDefaults();
        return Collections.unmodifiableMap(elementStates);
    }

    /**
     * The range check runs before the repair, so 9 or -1 throws even if the stored map holds such
     * a key.
     */
    public HudElementState getHotbarSlotState(int slotIndex) {
        if (slotIndex < 0 || slotIndex > 8) {
            throw new IllegalArgumentException("Hotbar slot index must be between 0 and 8");
        }
        initializeDefaults();
        return this.hotbarSlotPositions.get(slotIndex);
    }

    public Map<Integer, HudElementState> getHotbarSlotPositions() {
        initializeDefaults();
        return Collections.unmodifiableMap(hotbarSlotPositions);
    }

    public GuiColorScheme getColorScheme() {
        initializeDefaults();
        return colorScheme;
    }

    public SnapSettings getSnapSettings() {
        initializeDefaults();
        return snapSettings;
    }

    public InventorySettings getInventorySettings() {
        initializeDefaults();
        return inventorySettings;
    }

    @Override
    public boolean equals(Object source) {
        if (this == source) return true;
        if (source instanceof GuiProfile other) {
            // Compares the maps and the nested settings through their getters so string keys and
            // null fields are repaired first; equals can therefore modify both profiles.
            return schemaVersion == other.schemaVersion
                    && Objects.equals(id, other.id)
                    && Objects.equals(name, other.name)
                    && Objects.equals(getElementStates(), other.getElementStates())
                    && Objects.equals(getHotbarSlotPositions(), other.getHotbarSlotPositions())
                    && Objects.equals(getColorScheme(), other.getColorScheme())
                    && Objects.equals(getSnapSettings(), other.getSnapSettings())
                    && Objects.equals(getInventorySettings(), other.getInventorySettings());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Goes through the same repairing getters as equals, so profiles that compare equal also
        // hash alike.
        return Objects.hash(schemaVersion, id, name, getElementStates(), getHotbarSlotPositions(), getColorScheme(), getSnapSettings(), getInventorySettings());
    }
}
