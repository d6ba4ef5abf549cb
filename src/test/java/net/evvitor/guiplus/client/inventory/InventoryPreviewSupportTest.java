/*
 * Exercises the inventory preview's helper types. Region ids are parsed back into keys, drawn
 * bounds are fitted into a viewport, entity boxes pass through the inventory scale and the preview
 * scale, and a capture session turns draw calls into preview-space regions. The render context and
 * the capture session are opened with try-with-resources, so the tests also check that closing
 * them ends them.
 */
package net.evvitor.guiplus.client.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.evvitor.guiplus.client.screen.UiRect;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_465;

class InventoryPreviewSupportTest {
    @Test
    void regionKeysParseBackTheIdsTheCaptureRecords() {
        // The x of -3 survives the trip through the id string, so coordinates come back as signed
        // integers.
        InventoryWidgetRegionKey texture = InventoryWidgetRegionKey.parse(
                InventoryPreviewSelectionCapture.getTextureRegionId(class_465.field_2801, -3, 4, 176, 166));
        assertTrue(texture.isTexture());
        assertEquals("minecraft:textures/gui/container/inventory.png", texture.identity());
        assertEquals(List.of(-3, 4, 176, 166), List.of(texture.x(), texture.y(), texture.width(), texture.height()));
        // The slot identity itself holds a colon, yet it comes back whole, with the four numbers
        // after it parsed apart.
        InventoryWidgetRegionKey slot = InventoryWidgetRegionKey.parse(
                InventoryPreviewSelectionCapture.getSlotRegionId("net.minecraft.class_490$Handler:5", 8, 8, 16, 16));
        assertFalse(slot.isTexture() || slot.isSprite());
        assertEquals("net.minecraft.class_490$Handler:5", slot.identity());

        assertNull(InventoryWidgetRegionKey.parse(null));
        // Text ids yield no key, just as null input does, and so does an id whose size field is
        // not a number, such as "wide".
        assertNull(InventoryWidgetRegionKey.parse("text:Crafting:97:8:48:9"));
        assertNull(InventoryWidgetRegionKey.parse("sprite:minecraft:widget/button:1:2:wide:20"));
    }

    @Test
    void previewFitCentresTheDrawnBoundsAndMapsTheMouseBack() {
        // The viewport is 200 by 100 and the bounds are 176 by 166, so the height limits the fit.
        // The scale is 100 / 166 ≈ 0.602, because 200 / 176 would overflow the height.
        InventoryPreviewFit fit = InventoryPreviewFit.fit(new UiRect(10, 20, 200, 100),
                new InventoryPreviewBounds(100, 50, 176, 166), 110, 70);
        assertEquals(100F / 166F, fit.scale(), 1e-6F);
        // The height fills the viewport, the width is centred in it.
        assertEquals(20F, fit.renderY() + 50 * fit.scale(), 1e-3F);
        assertEquals(120F, fit.renderY() + 216 * fit.scale(), 1e-3F);
        // The bounds' centre x, 100 + 88 = 188, lands on the viewport's centre x, 10 + 100 = 110.
        assertEquals(110F, fit.renderX() + 188 * fit.scale(), 1e-3F);
        // The mouse at (110, 70) is the viewport's centre, so it maps back to the bounds' centre,
        // (188, 50 + 83 = 133).
        assertEquals(188, fit.logicalMouseX());
        assertEquals(133, fit.logicalMouseY());
    }

    @Test
    void entityBoxFollowsTheInventoryScaleAndThePreview() {
        InventoryScaleTransform inventoryScale = new InventoryScaleTransform(100, 40, 176, 166, 2.0F);
        // The five-argument form scales about the box centre. x becomes 188 + (100 - 188) * 2 =
        // 12, and toLogicalX inverts that.
        assertEquals(12.0, inventoryScale.toScreenX(100));
        assertEquals(100.0, inventoryScale.toLogicalX(12));
        // The three-argument form scales about the centre of a 960 by 540 area, (480, 270). x 0
        // becomes 480 - 480 * 0.5 = 240, and y 270 stays where it is.
        InventoryScaleTransform screenScale = new InventoryScaleTransform(960, 540, 0.5F);
        assertEquals(240.0, screenScale.toScreenX(0));
        assertEquals(270.0, screenScale.toLogicalY(270));

        // As the player model mixin reads vanilla's arguments: the box, size 30 and the mouse.
        InventoryEntityRenderTransform vanilla = new InventoryEntityRenderTransform(126, 48, 175, 118, 30, 150, 90);
        // With no transform, each step returns the very same instance.
        assertSame(vanilla, vanilla.withInventoryScale(null).withPreviewScale(null));
        try (InventoryPreviewRenderContext preview = InventoryPreviewRenderContext.begin(5, 7, 0.5)) {
            // Traced for the left edge: the inventory scale gives 188 + (126 - 188) * 2 = 64, then
            // the preview gives 5 + 64 * 0.5 = 37. The size goes 30 * 2 * 0.5 = 30.
            InventoryEntityRenderTransform drawn = vanilla.withInventoryScale(inventoryScale)
                    .withPreviewScale(InventoryPreviewRenderContext.getActiveContext());
            // Top -27 and bottom 113 become 7 - 13.5 = -6.5 and 7 + 56.5 = 63.5, which the test
            // expects as -6 and 64. The mouse y stays fractional: 7 + 57 * 0.5 = 35.5.
            assertEquals(List.of(37, -6, 86, 64, 30), List.of(drawn.getLeft(), drawn.getTop(), drawn.getRight(),
                    drawn.getBottom(), drawn.getSize()));
            assertEquals(61F, drawn.getMouseX());
            assertEquals(35.5F, drawn.getMouseY());
        }
        assertFalse(InventoryPreviewRenderContext.isRenderingPreview());
        try (InventoryPreviewRenderContext tiny = InventoryPreviewRenderContext.begin(0, 0, 0.01)) {
            // A size of 30 * 0.01 = 0.3 still comes out as 1.
            assertEquals(1, vanilla.withPreviewScale(tiny).getSize());
        }
    }

    @Test
    void captureMapsDrawsIntoThePreviewUnderItsIdsAndSkipsSuppressedOrEmptyOnes() {
        class_327 font = new class_327();
        class_2960 sprite = class_2960.method_60656("container/slot_highlight_back");
        // This slot is captured before any session begins, and it shows up in no region list.
        InventoryPreviewSelectionCapture.captureSlot("menu:0", 0, 0, 16, 16);
        List<InventoryPreviewSelectionRegion> regions;
        // The session maps logical (x, y) to (10 + x * 0.5, 20 + y * 0.5), so the texture at (100,
        // 40, 176, 166) becomes (60, 40, 88, 83).
        try (InventoryPreviewSelectionCapture.Session session = InventoryPreviewSelectionCapture.begin(10, 20, 0.5)) {
            InventoryPreviewSelectionCapture.captureTexture(class_465.field_2801, 100, 40, 176, 166);
            InventoryPreviewSelectionCapture.captureSprite(sprite, 3, 3, 1, 1);
            // A zero-width entity (left 126, right 126) gives no region, and neither does the
            // blank text below. The later call with right 175 records a 49 by 70 entity.
            InventoryPreviewSelectionCapture.captureEntity(126, 48, 126, 118);
            InventoryPreviewSelectionCapture.captureText(font, " ", 0, 0);
            InventoryPreviewSelectionCapture.captureText(font, class_2561.method_43470("Crafting"), 97, 8);
            try (InventoryPreviewSelectionCapture.TransformScope scaled = InventoryPreviewSelectionCapture.pushInventoryScale(
                    new InventoryScaleTransform(100, 40, 176, 166, 2.0F))) {
                InventoryPreviewSelectionCapture.captureSlot("menu:5", 108, 124, 16, 16);
            }
            try (InventoryPreviewSelectionCapture.Suppression tooltip = InventoryPreviewSelectionCapture.suppress()) {
                // Closing a nested suppression leaves the outer one in force, so the sprite drawn
                // next is still skipped.
                InventoryPreviewSelectionCapture.suppress().close();
                InventoryPreviewSelectionCapture.captureSprite(sprite, 0, 0, 24, 24);
            }
            InventoryPreviewSelectionCapture.captureEntity(126, 48, 175, 118);
            regions = session.getRegions();
        }

        // Regions keep draw order and cover their scaled edges in whole pixels. The slot, scaled
        // 2x about (188, 123) to y 125, then spans 82.5 to 98.5 in the preview, so it is stored as
        // y 82 with height 17.
        assertEquals(List.of(
                new InventoryPreviewSelectionRegion("texture:minecraft:textures/gui/container/inventory.png:100:40:176:166",
                        60, 40, 88, 83),
                new InventoryPreviewSelectionRegion("sprite:minecraft:container/slot_highlight_back:3:3:1:1", 11, 21, 1, 1),
                new InventoryPreviewSelectionRegion("text:Crafting:97:8:48:9", 58, 24, 25, 5),
                new InventoryPreviewSelectionRegion("slot:menu:5:108:124:16:16", 24, 82, 16, 17),
                new InventoryPreviewSelectionRegion("entity:player:126:48:49:70", 73, 44, 25, 35)), regions);
        // This sprite is drawn after the session closed, and it reaches neither that session nor
        // the next one.
        InventoryPreviewSelectionCapture.captureSprite(sprite, 3, 3, 1, 1);
        try (InventoryPreviewSelectionCapture.Session next = InventoryPreviewSelectionCapture.begin(0, 0, 1)) {
            assertEquals(List.of(), next.getRegions());
        }
    }
}
