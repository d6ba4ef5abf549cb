/*
 * Drives the colour pages of the settings workspace with simulated clicks and keys. It then checks
 * the working profile's colour scheme and what the frame draws. Tests find their targets in the
 * last frame's recorded draw calls, by text, by fill size and colour, or by texture id. The
 * helpers below therefore depend on the pages' layout: label positions, square palette swatches, a
 * 30 by 14 switch and the preview's fitting rule.
 */
package net.evvitor.guiplus.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import example.ExampleHost;
import net.evvitor.guiplus.client.ClientTestSupport;
import net.evvitor.guiplus.config.GuiColorScheme;
import net.minecraft.class_332.DrawCall;

class ColorPagesTest extends ClientTestSupport {
    /**
     * Three palette colours; the palette assert further down lists them with white between GREY
     * and GOLD.
     */
    private static final int SILVER = 0xFFC6C6C6;
    private static final int GREY = 0xFF8B8B8B;
    private static final int GOLD = 0xFFFFCC00;

    @Test
    void hotbarPageColoursAllSlotsOneSlotTheOffhandAndTheSelector() throws Exception {
        press(71);
        clickText("Hotbar");
        pickPalette(GOLD);
        assertEquals(GOLD, scheme().getSlotBackgroundColor());

        // The slot that the trailing comment calls 4 is stored under key 3, and the offhand under
        // key 9.
        clickHotbarPreview(107, 10); // slot 4
        pickPalette(GREY);
        clickHotbarPreview(14, 11); // the offhand
        pickPalette(SILVER);
        // Per-slot colours sit beside the base colour, which stays GOLD.
        assertEquals(Map.of(3, GREY, 9, SILVER), scheme().getSpecificSlotBackgroundColors());
        assertEquals(GOLD, scheme().getSlotBackgroundColor());
        clickHotbarPreview(107, 10);
        assertTrue(frameShows("#8B8B8B"), "the picker shows the slot's own colour");

        clickText("Selector");
        pickPalette(GREY);
        assertEquals(GREY, scheme().getSelectedSlotColor());
        clickText("Background");
        clickText("All Slots");
        pickPalette(SILVER);
        assertEquals(SILVER, scheme().getSlotBackgroundColor());
        assertTrue(scheme().getSpecificSlotBackgroundColors().isEmpty(), "all slots drops the per-slot colours");

        // The switch is the rightmost 30 by 14 fill. Clicking its middle turns hotbar colouring
        // off and hides the picker's custom-colour section.
        click(switchInPanel().x() + 15, switchInPanel().y() + 7);
        assertFalse(scheme().isHotbarColoringEnabled());
        assertFalse(frameShows("CUSTOM COLOR"));

        // Pressing 71 again leaves the workspace. After a restart the active profile still holds
        // the edits, which shows they were saved.
        press(71);
        ExampleHost.startMod();
        GuiColorScheme saved = runtime().getProfileCatalog().getActiveProfile().getColorScheme();
        assertFalse(saved.isHotbarColoringEnabled());
        assertEquals(GREY, saved.getSelectedSlotColor());
        assertEquals(SILVER, saved.getSlotBackgroundColor());
    }

    @Test
    void statusPageColoursIconsHeartKindsXpAndChatPerTab() {
        press(71);
        clickText("Status");
        clickText("Hunger");
        pickPalette(GOLD);
        // Icon 3 sits at local x 2 * 18 + 8 = 44 in a preview 182 units wide, and the scheme
        // stores it under key 2.
        clickPreview("STATUS INDICATORS", "All Icons", 4, 12, 182, 2 * 18 + 8, 8); // icon 3
        pickPalette(GREY);
        assertEquals(GOLD, scheme().getHungerColor());
        assertEquals(Map.of(2, GREY), scheme().getSpecificHungerColors());

        clickText("Health");
        // On the Horse tab a pick changes only the horse health colour, and the player health
        // colour keeps 0xFFFF2244.
        clickText("Horse");
        pickPalette(SILVER);
        assertEquals(SILVER, scheme().getHorseHealthColor());
        assertEquals(0xFFFF2244, scheme().getHealthColor());

        clickText("XP");
        pickPalette(GOLD);
        // Switching the target to the text loads its current colour into the picker before GREY
        // replaces it.
        clickText("Text Color");
        assertTrue(frameShows("#80FF20"), "the picker shows the text colour");
        pickPalette(GREY);
        assertEquals(GOLD, scheme().getXpBarColor());
        assertEquals(GREY, scheme().getXpTextColor());

        clickText("Chat");
        pickPalette(SILVER);
        assertEquals(SILVER, scheme().getChatBackgroundColor());
        // The chat preview draws its background as a 198-wide fill in the new colour.
        assertTrue(fills().stream().anyMatch(call -> call.color() == SILVER && call.width() == 198), "chat preview");
        click(switchInPanel().x() + 15, switchInPanel().y() + 7);
        assertFalse(scheme().isChatColoringEnabled());
        assertFalse(frameShows("CUSTOM COLOR"));
        // Each tab has its own switch, so turning chat off leaves armour colouring on.
        clickText("Armor");
        assertTrue(scheme().isArmorColoringEnabled());
        assertTrue(frameShows("CUSTOM COLOR"), "the switch belongs to its tab");
    }

    @Test
    void colourPickerWheelSlidersFieldsHexPaletteAndReset() {
        press(71);
        clickText("Hotbar");
        DrawCall wheel = client.render().calls.stream()
            .filter(call -> call.id() != null && call.id().toString().contains("color_wheel")).findFirst().orElseThrow();
        double centreX = wheel.x() + wheel.width() / 2.0;
        double centreY = wheel.y() + wheel.height() / 2.0;
        // A point half the radius right of the centre is hue 0 at half saturation and full value,
        // which is 0xFF8080.
        click(centreX + wheel.width() / 4.0, centreY);
        assertEquals(0xFFFF8080, scheme().getSlotBackgroundColor(), "hue 0, half saturation");
        // The press lands just above the centre and the drag ends a quarter height down. Hue 90
        // with saturation 0.5 and value 1 gives (0.75, 1, 0.5), which is 0xBFFF80.
        client.mouseClick(centreX, centreY - 1, 0); // then dragged to halfway down
        client.mouseDrag(centreX, centreY + wheel.height() / 4.0, 0);
        assertEquals(0xFFBFFF80, scheme().getSlotBackgroundColor(), "hue 90 is straight down");
        client.mouseRelease(centreX, centreY + wheel.height() / 4.0, 0);
        // The undo here is 90 pressed while 341 is held.
        client.holdKey(341);
        press(90);
        client.releaseKey(341);
        assertEquals(0xFFFF8080, scheme().getSlotBackgroundColor(), "the whole drag is one undo step");
        assertTrue(frameShows("#FF8080"), "the hex field shows the undone-to colour");

        // The value slider is a 1-pixel-wide fill as tall as the wheel, to its right. Its bottom
        // row is value 0.
        DrawCall slider = fills().stream()
            .filter(f -> f.width() == 1 && f.height() == wheel.height() && f.x() > wheel.x() + wheel.width())
            .findFirst().orElseThrow();
        click(slider.x() + 4, slider.y() + slider.height() - 1);
        assertEquals(0xFF000000, scheme().getSlotBackgroundColor());
        // Halfway up gives value about 0.5 at the remembered hue 90 and saturation 0.5. (0.375,
        // 0.5, 0.25) * 255 comes out as 0x60, 0x80, 0x40.
        click(slider.x() + 4, slider.y() + (slider.height() - 1) / 2.0);
        assertEquals(0xFF608040, scheme().getSlotBackgroundColor(), "black back up keeps its hue");

        DrawCall red = findText("R:");
        // The red slider is the leftmost 1-pixel fill whose span covers the R: label's row, and
        // clicking its left end sets red to 0.
        DrawCall redSlider = fills().stream()
            .filter(f -> f.width() == 1 && f.height() < 30 && f.y() <= red.y() + 4 && f.y() + f.height() >= red.y() + 4)
            .min((a, b) -> a.x() - b.x()).orElseThrow();
        click(redSlider.x(), red.y() + 4);
        assertEquals(0xFF008040, scheme().getSlotBackgroundColor());

        clickText("HSV");
        // fieldText reads the value shown in the H: row, and clicking that text focuses the field.
        clickText(fieldText("H:"));
        retype(3, "30");
        // 0x008040 has value 0x80 / 0xFF ≈ 0.5 and full saturation. Hue 30 then gives (0.5, 0.25,
        // 0), which is 0x804000.
        assertEquals(0xFF804000, scheme().getSlotBackgroundColor(), "hue 30 at full saturation, half value");

        clickText("#804000");
        // Seven backspaces clear "#804000" before the new hex is typed.
        retype(7, "#12AB34");
        assertEquals(0xFF12AB34, scheme().getSlotBackgroundColor());
        retype(1, "");
        assertTrue(frameShows("#12AB3"));
        assertEquals(0xFF12AB34, scheme().getSlotBackgroundColor(), "a partial hex changes nothing");

        DrawCall add = client.render().calls.stream()
            .filter(call -> call.id() != null && call.id().toString().contains("add_to_pallete")).findFirst().orElseThrow();
        // The add button is the texture whose id contains "add_to_pallete". It appends the current
        // colour after the existing swatches.
        click(add.x() + add.width() / 2.0, add.y() + add.height() / 2.0);
        List<Integer> palette = runtime().getEditingSession().getWorkingProfile().getInventorySettings().getPaletteColors();
        assertEquals(List.of(SILVER, GREY, 0xFFFFFFFF, GOLD, 0xFF12AB34), palette);
        pickPalette(GOLD);
        assertEquals(GOLD, scheme().getSlotBackgroundColor());
        pickPalette(0xFF12AB34);
        assertTrue(frameShows("#12AB34"), "the picked palette colour");

        // The reset button is the 24 by 24 fill, and here it sets the slot background to opaque
        // white.
        DrawCall reset = fills().stream().filter(f -> f.width() == 24 && f.height() == 24).findFirst().orElseThrow();
        click(reset.x() + 12, reset.y() + 12);
        assertEquals(0xFFFFFFFF, scheme().getSlotBackgroundColor());
        assertTrue(frameShows("#FFFFFF"));
    }

    /**
     * The colour scheme of the editing session's working profile, which the pages edit before any
     * save.
     */
    private GuiColorScheme scheme() {
        return runtime().getEditingSession().getWorkingProfile().getColorScheme();
    }

    private List<DrawCall> fills() {
        return client.render().calls.stream().filter(call -> call.kind().equals("fill")).toList();
    }

    /**
     * The smallest fill under a label: its button, or the panel a title heads.
     */
    private UiRect boxOf(String label) {
        DrawCall text = findText(label);
        // A fill qualifies when its box covers the text's box on all four sides, and comparing
        // areas picks the tightest one.
        return fills().stream()
            .filter(f -> f.x() <= text.x() && f.y() <= text.y()
                && f.x() + f.width() >= text.x() + text.width() && f.y() + f.height() >= text.y() + text.height())
            .min((a, b) -> a.width() * a.height() - b.width() * b.height())
            .map(f -> new UiRect(f.x(), f.y(), f.width(), f.height()))
            .orElseThrow();
    }

    private void pickPalette(int color) {
        // Swatches are searched below the PALETTE title and must be square, which keeps out other
        // fills of the same colour.
        int paletteTop = findText("PALETTE").y();
        DrawCall swatch = fills().stream()
            .filter(f -> f.color() == color && f.y() > paletteTop && f.width() == f.height())
            .findFirst().orElseThrow();
        click(swatch.x() + swatch.width() / 2.0, swatch.y() + swatch.height() / 2.0);
    }

    private UiRect switchInPanel() {
        return fills().stream().filter(f -> f.width() == 30 && f.height() == 14)
            .max((a, b) -> a.x() - b.x())
            .map(f -> new UiRect(f.x(), f.y(), f.width(), f.height())).orElseThrow();
    }

    /**
     * The text of the value field in the row of this channel label.
     */
    private String fieldText(String label) {
        DrawCall row = findText(label);
        return client.render().calls.stream()
            .filter(call -> "text".equals(call.kind()) && Math.abs(call.y() - row.y()) <= 2 && call.x() > row.x() + 100)
            .findFirst().orElseThrow().text();
    }

    /**
     * Deletes characters from the focused field with backspace, then types the text.
     */
    private void retype(int deletions, String text) {
        for (int i = 0; i < deletions; i++) {
            press(259);
        }
        client.type(text);
    }

    private void clickHotbarPreview(double localX, double localY) {
        // The hotbar preview is 219 units wide, centred below the Background row with no extra gap
        // and at least 16 pixels below it.
        clickPreview("HOTBAR CUSTOMIZER", "Background", 0, 16, 219, localX, localY);
    }

    /**
     * Clicks a point of the scaled preview, which the page draws in its own units, fitted to the
     * panel's width and centred below the row of buttons that holds the label.
     */
    private void clickPreview(String title, String rowLabel, int rowGap, int minGap, float units, double localX, double localY) {
        UiRect panel = boxOf(title);
        int top = boxOf(rowLabel).bottom() + rowGap;
        // The scale is the panel's width less 24, divided by the preview's units and kept within
        // 0.65 to 2. A 243-wide panel and 219 units give exactly 1.
        float scale = Math.min(2f, Math.max(0.65f, (panel.width() - 24) / units));
        // The scaled width is cut to an int before centring, so 219 units at scale 1 in a 243-wide
        // panel start 12 pixels in.
        int startX = panel.x() + (panel.width() - (int) (units * scale)) / 2;
        // The preview is centred in the height left below the row after a 40-pixel reserve, but
        // never nearer the row than minGap. A 200-high panel whose row ends 60 down gives (200 -
        // 100) / 2 = 50.
        int startY = top + Math.max(minGap, (panel.height() - (top - panel.y() + 40)) / 2);
        click(startX + localX * scale, startY + localY * scale);
    }
}
