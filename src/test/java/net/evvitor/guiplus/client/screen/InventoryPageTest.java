/*
 * Drives the settings workspace's Inventory page through the client test harness, opening it over
 * a chest screen or from the world. Each check reads the recorded draw calls of the latest frame
 * to find the preview, its panel and the controls. The helpers depend on draw order: the preview
 * is the first container texture drawn, the panel is the last panel-coloured fill before it, and
 * the colour reset is the call right after its label. Reordering the page's drawing therefore
 * breaks these lookups. Results are read from the editing session's working profile, not from a
 * saved file.
 */
package net.evvitor.guiplus.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.evvitor.guiplus.client.ClientTestSupport;
import net.evvitor.guiplus.config.InventorySettings;
import net.evvitor.guiplus.config.InventoryTheme;
import net.minecraft.class_1277;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_476;

class InventoryPageTest extends ClientTestSupport {
    /**
     * ARGB fill of the panel behind the preview; previewPanel matches this exact value, not a
     * range.
     */
    private static final int PANEL_FILL = 0xE81B202B;
    /**
     * Fill colour of the selection outline. selectionOutlined only checks that some fill of this
     * colour is in the frame, not which region it surrounds.
     */
    private static final int SELECTION_OUTLINE = 0xFFFFFF00;
    /**
     * Key codes passed to holdKey and releaseKey by the modifier-click and modifier-drag helpers.
     */
    private static final int CTRL = 341;
    private static final int SHIFT = 340;

    /**
     * The chest menu built in openOverChest shares this inventory, so a stack written into it
     * during a test reaches the live preview.
     */
    private final class_1277 chestItems = new class_1277(27);

    /** A chest screen built as the mod's container live test builds one, with the workspace opened over it. */
    private void openOverChest() {
        // Joining first gives client.field_1724 a value, and the menu and screen below take their
        // inventory from it.
        client.joinWorld();
        class_1707 menu = class_1707.method_19245(0, client.field_1724.method_31548(), chestItems);
        class_476 chest = new class_476(menu, client.field_1724.method_31548(), class_2561.method_43470("Chest"));
        // The chest must be the current screen before openSettings receives it as the workspace's
        // parent.
        client.method_1507(chest);
        runtime().openSettings(chest);
    }

    private void openFromWorld() {
        client.joinWorld();
        // Opens the workspace from the world, then moves to the Inventory page by clicking its
        // label.
        press(71);
        clickText("Inventory");
    }

    private InventorySettings settings() {
        // Reads the open session's working profile, so an edit shows here before any save.
        return runtime().getEditingSession().getWorkingProfile().getInventorySettings();
    }

    /** The background texture of the previewed screen. */
    private class_332.DrawCall previewTexture(List<class_332.DrawCall> calls) {
        // Matches by path prefix, so any container background the previewed screen uses is found.
        // The first match wins, and a frame without one raises the given AssertionError.
        return calls.stream().filter(call -> "texture".equals(call.kind()) && call.id().method_12832().startsWith("textures/gui/container/"))
            .findFirst().orElseThrow(() -> new AssertionError("No preview in the frame"));
    }

    /** The preview panel: the last panel fill drawn before the preview. */
    private class_332.DrawCall previewPanel() {
        List<class_332.DrawCall> calls = client.render().calls;
        // indexOf locates the texture call by equality; the sublist keeps only calls drawn before
        // it, so panel-coloured fills drawn later are ignored.
        List<class_332.DrawCall> before = calls.subList(0, calls.indexOf(previewTexture(calls)));
        // Reducing to the second of each pair yields the last matching fill; orElseThrow fails the
        // test if no fill has exactly PANEL_FILL.
        return before.stream().filter(call -> call.color() == PANEL_FILL).reduce((first, second) -> second).orElseThrow();
    }

    /** The region key the preview gives the drawn background, built as the selection capture builds it. */
    private String backgroundRegionKey() {
        class_332.DrawCall texture = previewTexture(client.render().calls);
        // For example, a texture at 10,20 sized 176 by 166 gives "texture:<id>:10:20:176:166";
        // widget colours are looked up by exactly this string.
        return "texture:" + texture.id() + ":" + texture.x() + ":" + texture.y() + ":" + texture.width() + ":" + texture.height();
    }

    private boolean selectionOutlined() {
        return client.render().calls.stream().anyMatch(call -> "fill".equals(call.kind()) && call.color() == SELECTION_OUTLINE);
    }

    private void clickWith(int modifierKey, double x, double y) {
        // The modifier is held only around the click and released afterwards, so later input in
        // the test is unmodified.
        client.holdKey(modifierKey);
        click(x, y);
        client.releaseKey(modifierKey);
    }

    private void shiftDrag(double fromX, double fromY, double toX, double toY) {
        client.holdKey(SHIFT);
        // Button 0 goes down at the start point and is dragged to the end point with Shift held,
        // so the box spans from the first point to the second.
        client.mouseClick(fromX, fromY, 0);
        client.mouseDrag(toX, toY, 0);
        client.releaseKey(SHIFT);
        client.mouseRelease(toX, toY, 0);
    }

    private void clickSwitchAfter(String label) {
        class_332.DrawCall text = findText(label);
        // Clicks 6 + 16 pixels past the label's right edge and 4 below its top: a label ending at
        // x=100 gets a click at x=122, where the switch after it is drawn.
        click(text.x() + text.width() + 6 + 16, text.y() + 4);
    }

    /** Types a colour into the picker's hex field: focus it, clear the six digits, type the new ones. */
    private void typeHex(String digits) {
        // Takes the first text shaped as # plus six uppercase hex digits, so the field has to
        // display uppercase for this to match.
        class_332.DrawCall field = client.render().calls.stream()
            .filter(call -> call.text() != null && call.text().matches("#[0-9A-F]{6}")).findFirst().orElseThrow();
        // A click 2 pixels inside the field's top-left corner focuses it before the deletions.
        click(field.x() + 2, field.y() + 2);
        for (int i = 0; i < 6; i++) {
            press(259);
        }
        client.type(digits);
    }

    /** The picker's reset button: the first fill after the CUSTOM COLOR label. */
    private void clickColorReset() {
        List<class_332.DrawCall> calls = client.render().calls;
        // The reset button has to be the very next draw call after its label; any call drawn
        // between them would be clicked instead.
        int label = calls.indexOf(findText("CUSTOM COLOR"));
        class_332.DrawCall button = calls.get(label + 1);
        click(button.x() + button.width() / 2.0, button.y() + button.height() / 2.0);
    }

    @Test
    void aContainerParentIsPreviewedLiveAndTheWorldPreviewsABuiltInventory() {
        openOverChest();
        assertTrue(frameShows("Custom Inventory:"), "starts on the Inventory page");
        // The chest built here previews with generic_54.png, the background of the live parent
        // screen.
        assertEquals("textures/gui/container/generic_54.png", previewTexture(client.render().calls).id().method_12832());

        // A stack put into slot 4 after the workspace opened appears in the next frame, so the
        // preview reads the container live. It is matched by the text the harness records for that
        // item.
        chestItems.method_5447(4, new class_1799(class_1802.field_20391));
        assertTrue(client.render().calls.stream().anyMatch(call -> "item".equals(call.kind()) && "item_20391".equals(call.text())));

        // The first key closes the workspace and method_1507(null) leaves no screen, so the
        // following key opens the workspace from the world.
        press(256);
        client.method_1507(null);
        press(71);
        clickText("Inventory");
        // With no container parent, the preview falls back to inventory.png.
        assertEquals("textures/gui/container/inventory.png", previewTexture(client.render().calls).id().method_12832());
    }

    @Test
    void previewRegionsAreSelectedByClickCtrlClickShiftBoxAndCtrlA() {
        openFromWorld();
        class_332.DrawCall panel = previewPanel();
        // The panel's centre is taken to lie inside a selectable region (the background), while 4
        // pixels in from its corner is empty preview space.
        double centerX = panel.x() + panel.width() / 2.0;
        double centerY = panel.y() + panel.height() / 2.0;

        click(centerX, centerY);
        assertTrue(selectionOutlined());
        clickWith(CTRL, centerX, centerY);
        assertFalse(selectionOutlined(), "Ctrl-click toggles it off");
        clickWith(CTRL, centerX, centerY);
        assertTrue(selectionOutlined());
        click(panel.x() + 4, panel.y() + 4);
        assertFalse(selectionOutlined(), "a click on empty preview space clears");

        // A box from the corner to the centre covers only part of the region, so nothing is
        // selected. The next box spans the panel less 4 pixels on each side and holds the whole
        // region.
        shiftDrag(panel.x() + 4, panel.y() + 4, centerX, centerY);
        assertFalse(selectionOutlined(), "a box must hold the whole region");
        shiftDrag(panel.x() + 4, panel.y() + 4, panel.x() + panel.width() - 4, panel.y() + panel.height() - 4);
        assertTrue(selectionOutlined());

        // Clears the selection first, so the shortcut below is shown to select starting from
        // nothing.
        click(panel.x() + 4, panel.y() + 4);
        client.holdKey(CTRL);
        press(65);
        client.releaseKey(CTRL);
        assertTrue(selectionOutlined(), "Ctrl+A selects every region");
        // Selection is kept apart from the settings, so the working settings still equal a fresh
        // InventorySettings.
        assertEquals(new InventorySettings(), settings(), "selecting changes no setting");
    }

    @Test
    void themeButtonsTheCustomSwitchAndThePotionSwitchWriteTheWorkingProfile() {
        openFromWorld();
        // The Custom button sets the dim theme and reveals the colour picker; Default hides the
        // picker again.
        clickText("Custom");
        assertEquals(InventoryTheme.CUSTOM, settings().getScreenDimTheme());
        assertTrue(frameShows("CUSTOM COLOR"));
        clickText("Default");
        assertEquals(InventoryTheme.DEFAULT, settings().getScreenDimTheme());
        assertFalse(frameShows("CUSTOM COLOR"));

        // The switch after this label toggles the same theme field between CUSTOM and DEFAULT.
        clickSwitchAfter("Custom Inventory:");
        assertEquals(InventoryTheme.CUSTOM, settings().getScreenDimTheme());
        clickSwitchAfter("Custom Inventory:");
        assertEquals(InventoryTheme.DEFAULT, settings().getScreenDimTheme());

        // Potion effects start shown, so the first toggle turns them off and the second turns them
        // back on.
        clickSwitchAfter("Potion Effects:");
        assertFalse(settings().isShowPotionEffects());
        clickSwitchAfter("Potion Effects:");
        assertTrue(settings().isShowPotionEffects());
    }

    @Test
    void theHexFieldColoursThePanelOrTheSelectedRegionsAndResetUndoesEach() {
        openOverChest();
        clickText("Custom");
        // The key is read before any selection; it is built from the drawn background's position
        // and size.
        String regionKey = backgroundRegionKey();

        // With no region selected, typed hex goes to the panel colour with full alpha: 654321
        // becomes 0xFF654321.
        typeHex("654321");
        assertEquals(0xFF654321, settings().getPanelColor(), "nothing selected: the panel colour");
        // Ctrl with this key undoes the last edit, bringing back the default panel colour.
        client.holdKey(CTRL);
        press(90);
        client.releaseKey(CTRL);
        assertEquals(new InventorySettings().getPanelColor(), settings().getPanelColor());
        assertTrue(frameShows("198"), "after an undo the picker shows the panel colour it undid to, 0xC6 = 198");
        typeHex("123456");
        assertEquals(0xFF123456, settings().getPanelColor());

        class_332.DrawCall panel = previewPanel();
        double centerX = panel.x() + panel.width() / 2.0;
        double centerY = panel.y() + panel.height() / 2.0;
        // Selecting the background region sends the next hex entry to that region. The widget
        // colours map then holds only regionKey at 0xFFABCDEF, and the panel colour stays
        // 0xFF123456.
        click(centerX, centerY);
        typeHex("ABCDEF");
        assertEquals(Map.of(regionKey, 0xFFABCDEF), settings().getWidgetColors());
        assertEquals(0xFF123456, settings().getPanelColor());
        // Clicking empty space deselects, and the picker falls back to the panel colour;
        // reselecting shows the region's colour.
        click(panel.x() + 4, panel.y() + 4);
        assertTrue(frameShows("#123456"), "the picker shows the panel colour again");
        click(centerX, centerY);
        assertTrue(frameShows("#ABCDEF"), "and the region's own colour when it is selected");

        // With the region selected, reset removes only its entry and leaves the panel colour
        // untouched.
        clickColorReset();
        assertTrue(settings().getWidgetColors().isEmpty(), "reset clears the selected regions' colours");
        assertEquals(0xFF123456, settings().getPanelColor());

        // With nothing selected, reset returns the panel colour to the InventorySettings default.
        click(panel.x() + 4, panel.y() + 4);
        clickColorReset();
        assertEquals(new InventorySettings().getPanelColor(), settings().getPanelColor());
    }
}
