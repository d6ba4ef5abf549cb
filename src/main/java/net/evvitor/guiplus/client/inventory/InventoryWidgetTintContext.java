/*
 * Keeps, per thread, the inventory settings that should tint widget draws, and answers color
 * lookups for textures and sprites while those settings are active. A context is opened with begin
 * or one of the conditional variants. Contexts must be closed in reverse order of opening, because
 * close restores whatever was active when that context was created; try-with-resources gives that
 * order. A lookup first tries the exact region id from InventoryPreviewSelectionCapture. If that
 * has no color, it tries a stored color with the same kind, size and state-stripped identity, then
 * the panel color if one is edited, and otherwise returns null.
 */
package net.evvitor.guiplus.client.inventory;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.config.InventorySettings;

@Environment(EnvType.CLIENT)
public final class InventoryWidgetTintContext implements AutoCloseable {
    /**
     * Each thread has its own slot, and a null value means no tinting is active on that thread.
     */
    private static final ThreadLocal<InventorySettings> ACTIVE_SETTINGS = new ThreadLocal<>();

    /**
     * The value that was active before this context opened, possibly null. Keeping it makes
     * contexts behave as a stack.
     */
    private final InventorySettings previousSettings;

    private InventoryWidgetTintContext(InventorySettings settings) {
        // The old value must be read before it is overwritten; otherwise close would restore the
        // new settings instead of the previous ones.
        previousSettings = ACTIVE_SETTINGS.get();
        ACTIVE_SETTINGS.set(settings);
    }

    /**
     * Always opens a context, even with null settings. With null, the thread reads as inactive
     * until close.
     */
    public static InventoryWidgetTintContext begin(InventorySettings settings) {
        return new InventoryWidgetTintContext(settings);
    }

    /**
     * Returns null, not a context, when the settings are null or a context is already active, so
     * an outer context's settings win. Try-with-resources accepts a null resource and skips close
     * for it.
     */
    public static InventoryWidgetTintContext beginIfInactive(InventorySettings settings) {
        if (settings != null && ACTIVE_SETTINGS.get() == null) {
            return begin(settings);
        }
        return null;
    }

    /**
     * Callers must accept null, which is returned whenever the current screen yields no settings
     * or a context is already open.
     */
    public static InventoryWidgetTintContext beginForCurrentScreenIfNeeded() {
        return beginIfInactive(getCurrentScreenSettings());
    }

    public static InventorySettings getActiveSettings() {
        return ACTIVE_SETTINGS.get();
    }

    private static InventorySettings getCurrentScreenSettings() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return null;
        }

        // Only a field_1755 value that is a class_465 qualifies; a null field_1755 also fails the
        // instanceof test.
        if (!(client.field_1755 instanceof class_465)) {
            return null;
        }

        GuiPlusRuntime runtime = getRuntime();
        if (runtime == null || !runtime.isCustomizationEnabled()) {
            return null;
        }

        InventorySettings settings = runtime.getDisplayedProfile().getInventorySettings();
        // Null is returned when neither a panel color nor any widget color is edited, so no
        // context opens for a profile that would draw unchanged.
        return settings.hasPanelColorEdit() || settings.hasWidgetColorEdits() ? settings : null;
    }

    private static GuiPlusRuntime getRuntime() {
        // An IllegalStateException from getInstance is treated as no runtime, so a lookup yields
        // no tint instead of throwing out of the render.
        try {
            return GuiPlusRuntime.getInstance();
        } catch (IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * Returns the tint color for a texture region, or null to draw it untinted. Example: if the
     * settings hold only a panel color, a texture with no exact or state match gets that panel
     * color.
     */
    public static Integer getTextureColor(class_2960 texture, int u, int v, int width, int height) {
        InventorySettings settings = ACTIVE_SETTINGS.get();
        // A texture whose method_12836() equals "guiplus" is never tinted, not even with the panel
        // fallback.
        if (settings == null || isEditorUtilityTexture(texture)) {
            return null;
        }

        String regionId = InventoryPreviewSelectionCapture.getTextureRegionId(texture, u, v, width, height);
        Integer exact = settings.getAppliedWidgetColor(regionId);
        if (exact != null) {
            return exact;
        }

        // The state match ignores u and v, so any region of the same texture identity and the same
        // width and height can supply the color.
        Integer stateEquivalent = getMatchingRegionStateColor(settings, "texture", texture.toString(), width, height);
        if (stateEquivalent != null) {
            return stateEquivalent;
        }

        return getPanelColorFallback(settings);
    }

    public static Integer getSpriteColor(class_2960 sprite, int u, int v, int width, int height) {
        InventorySettings settings = ACTIVE_SETTINGS.get();
        // Sprites whose path starts with container/slot/ or item/empty_ are skipped before any
        // lookup, including the panel fallback.
        if (settings == null || isSlotPlaceholderSprite(sprite)) {
            return null;
        }

        String regionId = InventoryPreviewSelectionCapture.getSpriteRegionId(sprite, u, v, width, height);
        Integer exact = settings.getAppliedWidgetColor(regionId);
        if (exact != null) {
            return exact;
        }

        Integer stateEquivalent = getMatchingRegionStateColor(settings, "sprite", sprite.toString(), width, height);
        if (stateEquivalent != null) {
            return stateEquivalent;
        }

        return getPanelColorFallback(settings);
    }

    private static boolean isSlotPlaceholderSprite(class_2960 sprite) {
        String path = sprite.method_12832();
        return path.startsWith("container/slot/") || path.startsWith("item/empty_");
    }

    /**
     * Scans every stored widget color. The first entry, in the map's iteration order, that parses,
     * has the requested kind, has exactly this size and falls in the same state group is returned.
     * Keys that fail to parse are skipped.
     */
    private static Integer getMatchingRegionStateColor(
        InventorySettings settings,
        String type,
        String id,
        int width,
        int height
    ) {
        String requestedStateGroup = getStateGroup(id);
        for (Map.Entry<String, Integer> entry : settings.getWidgetColors().entrySet()) {
            InventoryWidgetRegionKey key = InventoryWidgetRegionKey.parse(entry.getKey());
            if (key == null
                || !regionMatchesType(key, type)
                || key.width() != width
                || key.height() != height) {
                continue;
            }

            if (requestedStateGroup.equals(getStateGroup(key.identity()))) {
                return entry.getValue();
            }
        }

        return null;
    }

    private static boolean isEditorUtilityTexture(class_2960 texture) {
        return "guiplus".equals(texture.method_12836());
    }

    private static Integer getPanelColorFallback(InventorySettings settings) {
        if (!settings.hasPanelColorEdit()) {
            return null;
        }

        return settings.getPanelColor();
    }

    private static boolean regionMatchesType(InventoryWidgetRegionKey key, String type) {
        // Any type other than "texture" or "sprite" matches no key.
        return switch (type) {
            case "texture" -> key.isTexture();
            case "sprite" -> key.isSprite();
            default -> false;
        };
    }

    // Strips interaction-state suffixes so state variants of one widget share a color.
    private static String getStateGroup(String identity) {
        // The extension is set aside first so that suffixes can be found before it. Example:
        // "gui/button_hovered.png" gives ".png" and base "gui/button_hovered", then "gui/button",
        // and the result is "gui/button.png".
        String extension = getExtension(identity);
        String base = extension.isEmpty()
            ? identity
            : identity.substring(0, identity.length() - extension.length());

        // Each suffix is tried once, in this fixed order. "a_hovered_active" loses _active and
        // then _hovered, giving "a". "a_active_hovered" loses only _hovered and ends as
        // "a_active", because _active was checked before _hovered was removed.
        base = removeStateSuffix(base, "_highlighted");
        base = removeStateSuffix(base, "_selected");
        base = removeStateSuffix(base, "_focused");
        base = removeStateSuffix(base, "_disabled");
        base = removeStateSuffix(base, "_active");
        base = removeStateSuffix(base, "_hovered");
        return base + extension;
    }

    private static String getExtension(String identity) {
        // A dot counts only after the last slash, so "a.b/c" gives slash 3 and dot 1, and the
        // extension is empty. With no slash and no dot, both indices are -1 and the result is also
        // empty.
        int slashIndex = identity.lastIndexOf('/');
        int dotIndex = identity.lastIndexOf('.');
        if (dotIndex <= slashIndex) {
            return "";
        }

        return identity.substring(dotIndex);
    }

    /**
     * Removes at most one trailing occurrence of the suffix.
     */
    private static String removeStateSuffix(String identity, String suffix) {
        if (!identity.endsWith(suffix)) {
            return identity;
        }

        return identity.substring(0, identity.length() - suffix.length());
    }

    @Override
    public void close() {
        // With no earlier settings the entry is removed rather than set to null, which clears the
        // thread's slot completely.
        if (previousSettings == null) {
            ACTIVE_SETTINGS.remove();
            return;
        }

        ACTIVE_SETTINGS.set(previousSettings);
    }
}
