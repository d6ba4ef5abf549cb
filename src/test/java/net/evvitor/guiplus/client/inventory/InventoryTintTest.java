/*
 * Checks how GUI textures get tinted. The cache bakes and registers tinted copies of sprites and
 * panel textures, saving an edited profile bakes its colours, and an active context answers which
 * colour a sprite or texture draw should take. Tests read the generated images back from the
 * client's texture manager to check pixels, and they count registered textures to show that repeat
 * requests add nothing.
 */
package net.evvitor.guiplus.client.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import net.evvitor.guiplus.client.ClientTestSupport;
import net.evvitor.guiplus.config.InventorySettings;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_465;
import net.minecraft.class_490;

// The test PNGs (4x4) start with the pixels 0x00FF0000, 0xFF101010, 0xFF808080, 0xFFF0F0F0.
// The cache lives as long as the JVM, so each test tints with colours of its own.
class InventoryTintTest extends ClientTestSupport {
    private static final class_2960 HEART = class_2960.method_60656("hud/heart/full");

    /**
     * Returns the pixel image of the texture registered under the id. The cast expects class_1043,
     * the type whose image the asserts read.
     */
    private class_1011 registeredImage(class_2960 id) {
        return ((class_1043) client.method_1531().getTexture(id)).getImage();
    }

    @Test
    void statusSpriteTintKeepsOutlineAndShineAndIsRegisteredOnce() {
        InventoryTextureTintCache cache = InventoryTextureTintCache.getInstance();
        // The generated id holds the source path and the lower-case ARGB, with a _status suffix
        // for this kind of tint.
        class_2960 tinted = cache.getStatusSpriteTexture(HEART, 0xFF3366CB);
        assertEquals("guiplus:generated/minecraft/hud_heart_full/ff3366cb_status", tinted.toString());
        class_1011 image = registeredImage(tinted);
        // The fully transparent first pixel comes out as 0, and the dark outline pixel keeps its
        // value.
        assertEquals(0, image.method_61940(0, 0));
        assertEquals(0xFF101010, image.method_61940(1, 0));
        // Hearts scale the tint by their red channel; the near-white shine stays.
        assertEquals(0xFF193365, image.method_61940(2, 0));
        assertEquals(0xFFF0F0F0, image.method_61940(3, 0));

        int registered = client.method_1531().getTextures().size();
        // Asking again with the same sprite and colour returns the same id and registers no new
        // texture.
        assertEquals(tinted, cache.getStatusSpriteTexture(HEART, 0xFF3366CB));
        assertEquals(registered, client.method_1531().getTextures().size());
        class_2960 untinted = class_2960.method_60656("textures/gui/sprites/hud/heart/full.png");
        // An opaque white tint, or one with zero alpha, changes nothing, so the sprite's own
        // texture path comes back.
        assertEquals(untinted, cache.getStatusSpriteTexture(HEART, 0xFFFFFFFF));
        assertEquals(untinted, cache.getStatusSpriteTexture(HEART, 0x003366CB));
        // No image to read: the source id comes back and nothing is registered.
        class_2960 missing = class_2960.method_60656("hud/heart/missing");
        assertEquals(class_2960.method_60656("textures/gui/sprites/hud/heart/missing.png"),
                cache.getStatusSpriteTexture(missing, 0xFF3366CB));
        assertEquals(registered, client.method_1531().getTextures().size());
    }

    @Test
    void savingBakesThePanelAndWidgetTintsOfTheSavedProfile() {
        press(71);
        // Edits go to the working profile of the editing session, so the panel texture is not
        // registered until the save bakes it.
        InventorySettings settings = runtime().getEditingSession().getWorkingProfile().getInventorySettings();
        settings.setPanelColor(0x80636363);
        settings.setWidgetColor(InventoryPreviewSelectionCapture.getSpriteRegionId(HEART, 0, 0, 9, 9), 0xFF63C6C6);
        settings.setWidgetColor(InventoryPreviewSelectionCapture.getSlotRegionId("menu:5", 8, 8, 16, 16), 0xFF0000FF);
        class_2960 panel = class_2960.method_60655("guiplus", "generated/minecraft/textures_gui_container_inventory_png/80636363");
        assertNull(client.method_1531().getTexture(panel));

        runtime().saveEditingSession();

        class_1011 panelImage = registeredImage(panel);
        // Here the transparent pixel keeps its colour, unlike under the status tint above.
        assertEquals(0x00FF0000, panelImage.method_61940(0, 0));
        // Channels scale by panel / vanilla grey (99 / 198), alpha by the panel's alpha.
        assertEquals(0x80080808, panelImage.method_61940(1, 0));
        assertEquals(0x80404040, panelImage.method_61940(2, 0));
        // The heart's widget tint follows the same ratio rule, not the status one. 0x80 * 0x63 /
        // 0xC6 = 0x40 and 0x80 * 0xC6 / 0xC6 = 0x80, and its id has no _status suffix.
        assertEquals(0xFF408080, registeredImage(class_2960.method_60655("guiplus", "generated/minecraft/hud_heart_full/ff63c6c6"))
                .method_61940(2, 0));
        assertEquals(panel, InventoryTextureTintCache.getInstance().getInventoryTexture(settings));
        // Passing the baked panel id back in returns it unchanged.
        assertEquals(panel, InventoryTextureTintCache.getInstance().getGuiTexture(panel, settings));
    }

    @Test
    void widgetColourIsFoundByRegionKeyThenStateVariantThenPanel() {
        InventorySettings settings = new InventorySettings();
        class_2960 button = class_2960.method_60656("widget/button");
        class_2960 disabled = class_2960.method_60656("widget/button_disabled");
        class_2960 highlighted = class_2960.method_60656("widget/button_highlighted");
        settings.setWidgetColor(InventoryPreviewSelectionCapture.getSpriteRegionId(button, 10, 20, 98, 20), 0xFFAA0000);
        settings.setWidgetColor(InventoryPreviewSelectionCapture.getSpriteRegionId(disabled, 0, 0, 200, 20), 0xFF00AA00);
        // With no active context every lookup gives null, even for a key that has a colour.
        assertNull(InventoryWidgetTintContext.getSpriteColor(button, 10, 20, 98, 20));

        try (InventoryWidgetTintContext context = InventoryWidgetTintContext.begin(settings)) {
            // begin has already claimed the context, so beginIfInactive returns null instead of a
            // second one.
            assertNull(InventoryWidgetTintContext.beginIfInactive(new InventorySettings()));
            assertEquals(0xFFAA0000, InventoryWidgetTintContext.getSpriteColor(button, 10, 20, 98, 20));
            // Another state of the same sprite at the same size shares its colour; another size does not.
            assertEquals(0xFF00AA00, InventoryWidgetTintContext.getSpriteColor(highlighted, 30, 0, 200, 20));
            assertNull(InventoryWidgetTintContext.getSpriteColor(highlighted, 30, 0, 150, 20));

            // The context reads its settings live, so a panel colour set after begin already
            // applies to the inventory texture.
            settings.setPanelColor(0xFF336699);
            assertEquals(0xFF336699, InventoryWidgetTintContext.getTextureColor(class_465.field_2801, 0, 0, 176, 166));
            // The panel colour does not reach slot sprites or the mod's own textures.
            assertNull(InventoryWidgetTintContext.getSpriteColor(class_2960.method_60656("container/slot/helmet"), 8, 8, 16, 16));
            assertNull(InventoryWidgetTintContext.getTextureColor(
                    class_2960.method_60655("guiplus", "textures/add_to_pallete.png"), 0, 0, 16, 16));
        }
        assertNull(InventoryWidgetTintContext.getActiveSettings());
    }

    @Test
    void openContainerWithColourEditsStartsTheTintOfItsDraws() {
        client.joinWorld();
        client.method_1507(new class_490(client.field_1724));
        // While the active profile has no colour edits, opening this container screen starts no
        // context.
        assertNull(InventoryWidgetTintContext.beginForCurrentScreenIfNeeded());

        runtime().getProfileCatalog().getActiveProfile().getInventorySettings().setPanelColor(0xFF445566);
        // Once the active profile has a panel colour, a context starts for the current screen and
        // answers with that colour.
        try (InventoryWidgetTintContext context = InventoryWidgetTintContext.beginForCurrentScreenIfNeeded()) {
            assertNotNull(context);
            assertEquals(0xFF445566, InventoryWidgetTintContext.getTextureColor(class_465.field_2801, 0, 0, 176, 166));
        }

        runtime().setCustomizationEnabled(false);
        // With customization off, no context starts, even though the colour is still set.
        assertNull(InventoryWidgetTintContext.beginForCurrentScreenIfNeeded());
    }
}
