/*
 * Holds inventory screen appearance: a screen-dim theme, packed int colors, per-widget color
 * overrides keyed by string id, a palette list and a potion-effects flag. The getters for the
 * theme, widget map and palette replace a null with its default, and copy, equals and hashCode
 * read through them. The has...Edit checks compare current values against the default constants.
 * The effective dim and tint colors are derived from the theme.
 */
package net.evvitor.guiplus.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class InventorySettings {
    /**
     * These defaults are also the baselines for the has...Edit checks, so changing one changes
     * what counts as edited.
     */
    private static final int DEFAULT_CUSTOM_SCREEN_DIM_COLOR = 0x88101010;
    private static final int DEFAULT_PANEL_COLOR = 0xFFC6C6C6;
    private static final int DEFAULT_SLOT_OUTLINE_COLOR = 0xFF8B8B8B;
    private static final int DEFAULT_PLACEHOLDER_COLOR = 0x88FFFFFF;
    /**
     * List.of is immutable, so the field and the null fallback copy it into an ArrayList that
     * addPaletteColor can append to.
     */
    private static final List<Integer> DEFAULT_PALETTE_COLORS = List.of(
            0xFFC6C6C6,
            0xFF8B8B8B,
            0xFFFFFFFF,
            0xFFFFCC00
    );

    private InventoryTheme screenDimTheme = InventoryTheme.DEFAULT;
    private int customScreenDimColor = DEFAULT_CUSTOM_SCREEN_DIM_COLOR;
    private int panelColor = DEFAULT_PANEL_COLOR;
    private int slotOutlineColor = DEFAULT_SLOT_OUTLINE_COLOR;
    private int placeholderColor = DEFAULT_PLACEHOLDER_COLOR;
    private Map<String, Integer> widgetColors = new HashMap<>();
    private List<Integer> paletteColors = new ArrayList<>(DEFAULT_PALETTE_COLORS);
    private boolean showPotionEffects = true;

    /**
     * Reads through the getters so null fields become defaults. The map and list are new
     * containers holding immutable Integer values, so edits to the copy don't reach this object.
     */
    public InventorySettings copy() {
        InventorySettings copy = new InventorySettings();
        copy.screenDimTheme = getScreenDimTheme();
        copy.customScreenDimColor = this.customScreenDimColor;
        copy.panelColor = this.panelColor;
        copy.slotOutlineColor = this.slotOutlineColor;
        copy.placeholderColor = this.placeholderColor;
        copy.widgetColors = new HashMap<>(getWidgetColors());
        copy.paletteColors = new ArrayList<>(getPaletteColors());
        copy.showPotionEffects = this.showPotionEffects;
        return copy;
    }

    public boolean isShowPotionEffects() {
        return showPotionEffects;
    }

    public void setShowPotionEffects(boolean showPotionEffects) {
        this.showPotionEffects = showPotionEffects;
    }

    public InventoryTheme getScreenDimTheme() {
        if (screenDimTheme == null) {
            screenDimTheme = InventoryTheme.DEFAULT;
        }
        return screenDimTheme;
    }

    public void setScreenDimTheme(InventoryTheme screenDimTheme) {
        this.screenDimTheme = Objects.requireNonNull(screenDimTheme, "screenDimTheme");
    }

    public int getCustomScreenDimColor() {
        return customScreenDimColor;
    }

    public void setCustomScreenDimColor(int customScreenDimColor) {
        this.customScreenDimColor = customScreenDimColor;
    }

    public int getPanelColor() {
        return panelColor;
    }

    public void setPanelColor(int panelColor) {
        this.panelColor = panelColor;
    }

    public int getSlotOutlineColor() {
        return slotOutlineColor;
    }

    public void setSlotOutlineColor(int slotOutlineColor) {
        this.slotOutlineColor = slotOutlineColor;
    }

    public int getPlaceholderColor() {
        return placeholderColor;
    }

    public void setPlaceholderColor(int placeholderColor) {
        this.placeholderColor = placeholderColor;
    }

    /**
     * Returns the live map, so changes to it edit these settings directly.
     */
    public Map<String, Integer> getWidgetColors() {
        if (widgetColors == null) {
            widgetColors = new HashMap<>();
        }
        return widgetColors;
    }

    public List<Integer> getPaletteColors() {
        if (paletteColors == null) {
            paletteColors = new ArrayList<>(DEFAULT_PALETTE_COLORS);
        }
        return paletteColors;
    }

    /**
     * Duplicates are allowed, and any append makes hasPaletteEdits return true.
     */
    public void addPaletteColor(int color) {
        getPaletteColors().add(color);
    }

    /**
     * A widget without an override falls back to the current panelColor and follows later panel
     * changes; getAppliedWidgetColor returns null instead, which tells an override apart from the
     * fallback.
     */
    public int getWidgetColor(String widgetId) {
        Integer color = getWidgetColors().get(widgetId);
        return color == null ? panelColor : color;
    }

    public Integer getAppliedWidgetColor(String widgetId) {
        return getWidgetColors().get(widgetId);
    }

    public void setWidgetColor(String widgetId, int color) {
        getWidgetColors().put(Objects.requireNonNull(widgetId, "widgetId"), color);
    }

    public void clearWidgetColor(String widgetId) {
        getWidgetColors().remove(widgetId);
    }

    /**
     * True whenever any override exists, even one equal to the panel color.
     */
    public boolean hasWidgetColorEdits() {
        return !getWidgetColors().isEmpty();
    }

    /**
     * Setting a color back to its default constant clears the edit.
     */
    public boolean hasPanelColorEdit() {
        return panelColor != DEFAULT_PANEL_COLOR;
    }

    public boolean hasSlotOutlineColorEdit() {
        return slotOutlineColor != DEFAULT_SLOT_OUTLINE_COLOR;
    }

    public boolean hasPlaceholderColorEdit() {
        return placeholderColor != DEFAULT_PLACEHOLDER_COLOR;
    }

    /**
     * List equality checks order and content, so reordering the defaults or appending a fifth
     * color counts as an edit.
     */
    public boolean hasPaletteEdits() {
        return !Objects.equals(getPaletteColors(), DEFAULT_PALETTE_COLORS);
    }

    public boolean hasColorEdits() {
        return hasPanelColorEdit()
                || hasSlotOutlineColorEdit()
                || hasPlaceholderColorEdit()
                || hasWidgetColorEdits()
                || hasPaletteEdits();
    }

    /**
     * Each switch lists every theme without a default branch, so a new InventoryTheme constant
     * won't compile until each switch handles it.
     */
    public boolean shouldBlur() {
        return switch (getScreenDimTheme()) {
            case DEFAULT, CLEAR -> false;
            case DARK, LIGHT, CUSTOM -> true;
        };
    }

    /**
     * DEFAULT and CLEAR both give zero, so customScreenDimColor only matters under CUSTOM.
     */
    public int getEffectiveDimColor() {
        return switch (getScreenDimTheme()) {
            case DEFAULT -> 0x00000000;
            case DARK -> 0xCC000000;
            case LIGHT -> 0x66FFFFFF;
            case CUSTOM -> customScreenDimColor;
            case CLEAR -> 0x00000000;
        };
    }

    /**
     * Same as getEffectiveDimColor except for DARK; CUSTOM reuses the custom dim color for the
     * tint.
     */
    public int getEffectivePanelTintColor() {
        return switch (getScreenDimTheme()) {
            case DEFAULT -> 0x00000000;
            case DARK -> 0xB0141820;
            case LIGHT -> 0x66FFFFFF;
            case CUSTOM -> customScreenDimColor;
            case CLEAR -> 0x00000000;
        };
    }

    @Override
    public boolean equals(Object source) {
        if (this == source) return true;
        // The theme is read through its getter, so a null theme compares equal to DEFAULT.
        if (source instanceof InventorySettings other) {
            return customScreenDimColor == other.customScreenDimColor
                    && panelColor == other.panelColor
                    && slotOutlineColor == other.slotOutlineColor
                    && placeholderColor == other.placeholderColor
                    && showPotionEffects == other.showPotionEffects
                    && Objects.equals(getWidgetColors(), other.getWidgetColors())
                    && Objects.equals(getPaletteColors(), other.getPaletteColors())
                    && getScreenDimTheme() == other.getScreenDimTheme();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                getScreenDimTheme(),
                customScreenDimColor,
                panelColor,
                slotOutlineColor,
                placeholderColor,
                getWidgetColors(),
                getPaletteColors(),
                showPotionEffects
        );
    }
}
