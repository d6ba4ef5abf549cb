/*
 * Drives the HUD layout editor through clicks, drags, scrolls and key presses. It checks the
 * element and hotbar-slot states in the editing session's working profile. Targets come from the
 * same HudElementGeometry bounds the editor uses, so they follow the current layout and screen
 * size. A drag is started by drag and ended by a separate mouseRelease, which lets a test press a
 * key mid-gesture. Key 341 is held around clicks, drags and other presses to change what they do.
 */
package net.evvitor.guiplus.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

import example.ExampleHost;
import net.evvitor.guiplus.client.ClientTestSupport;
import net.evvitor.guiplus.client.hud.HudElementGeometry;
import net.evvitor.guiplus.client.hud.HudElementGeometry.HudBounds;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;
import net.minecraft.class_332;

class HudEditorScreenTest extends ClientTestSupport {
    /**
     * Positions in the x-sorted row of five panel buttons that clickButton finds.
     */
    private static final int UNDO = 0;
    private static final int REDO = 1;
    private static final int RESET = 2;
    private static final int SAVE = 3;
    private static final int DONE = 4;
    /**
     * Colour of the one-pixel snap guide drawn while a drag is snapped.
     */
    private static final int GUIDE = 0xFF6C8CFF;

    private void openEditor() {
        press(71);
        clickText("HUD Layout");
        assertInstanceOf(HudEditorScreen.class, client.field_1755);
    }

    private GuiProfile profile() {
        return runtime().getEditingSession().getWorkingProfile();
    }

    private HudElementState state(HudElementType type) {
        return profile().getElementState(type);
    }

    private HudBounds bounds(HudElementType type) {
        // Recomputed from the working profile on each call, so after a move or resize it gives the
        // new box.
        return HudElementGeometry.getBounds(type, profile(), client.field_1755.field_22789, client.field_1755.field_22790);
    }

    private HudBounds slot(int index) {
        return HudElementGeometry.getHotbarSlotBounds(index, profile(), client.field_1755.field_22789, client.field_1755.field_22790);
    }

    /**
     * Clicks the panel button at this index of its row (Undo, Redo, Reset, Save, Done), found as
     * the frame's button-sized fills.
     */
    private void clickButton(int index) {
        // Buttons are fills at least 24 wide and 18 to 24 high, in one of the three panel colours.
        // Exactly five must match, and sorting by x gives the order of the constants above.
        List<class_332.DrawCall> row = client.render().calls.stream()
            .filter(call -> call.kind().equals("fill") && call.width() >= 24 && call.height() >= 18 && call.height() <= 24
                && (call.color() == UiTheme.PANEL || call.color() == UiTheme.PANEL_RAISED || call.color() == UiTheme.ACCENT))
            .sorted(Comparator.comparingInt(class_332.DrawCall::x))
            .toList();
        assertEquals(5, row.size());
        click(row.get(index).x() + row.get(index).width() / 2.0, row.get(index).y() + row.get(index).height() / 2.0);
    }

    /**
     * Clicks the toggle drawn with this label nearest to the point (an element's top-right corner
     * or a slot's bottom-right corner).
     */
    private void clickControl(String label, double nearX, double nearY) {
        // Labels repeat across elements, so the one nearest the point by Manhattan distance is
        // clicked.
        class_332.DrawCall call = client.render().calls.stream()
            .filter(c -> label.equals(c.text()))
            .min(Comparator.comparingDouble(c -> Math.abs(c.x() - nearX) + Math.abs(c.y() - nearY)))
            .orElseThrow();
        click(call.x() + call.width() / 2.0, call.y() + call.height() / 2.0);
    }

    private void drag(double fromX, double fromY, double toX, double toY) {
        // The button stays down, so the caller can press keys before it releases.
        client.mouseClick(fromX, fromY, 0);
        client.mouseDrag(toX, toY, 0);
    }

    private void undo() {
        // 90 pressed while 341 is held is the undo used here; holding 340 as well makes it a redo,
        // as the last test shows.
        client.holdKey(341);
        press(90);
        client.releaseKey(341);
    }

    private boolean frameHasFill(int x, int y, int width, int height, int color) {
        return client.render().calls.stream().anyMatch(c -> c.kind().equals("fill") && c.x() == x && c.y() == y
            && c.width() == width && c.height() == height && c.color() == color);
    }

    @Test
    void clickCtrlClickAndCtrlASelect() {
        openEditor();
        HudBounds chat = bounds(HudElementType.CHAT);
        HudBounds tooltip = bounds(HudElementType.TOOLTIP);

        // A plain click replaces the selection. With 341 held, a click adds an unselected element
        // and removes a selected one.
        click(chat.centerX(), chat.centerY());
        assertTrue(frameShows("1 selected"));
        client.holdKey(341);
        click(tooltip.centerX(), tooltip.centerY());
        assertTrue(frameShows("2 selected"));
        click(chat.centerX(), chat.centerY());
        assertTrue(frameShows("1 selected"));
        client.releaseKey(341);
        // Forty pixels right of and above the tooltip hits no element, and with 341 released the
        // click clears the selection.
        click(tooltip.right() + 40, tooltip.y() - 40);
        assertTrue(frameShows("0 selected"));

        client.moveMouse(tooltip.centerX(), tooltip.centerY());
        // 76 acts on the element under the mouse, here locking the tooltip.
        press(76);
        assertTrue(state(HudElementType.TOOLTIP).isLocked());
        client.holdKey(341);
        press(65);
        client.releaseKey(341);
        // 341 with 65 selects every unlocked element plus the 9 hotbar slots, so only the locked
        // tooltip is left out.
        assertTrue(frameShows((HudElementType.values().length - 1 + 9) + " selected"), "every unlocked element and slot");
    }

    @Test
    void dragSnapsWithAGuideMovesTheGroupAndEscCancelsIt() {
        openEditor();
        int centreX = client.field_1755.field_22789 / 2;
        HudBounds chat = bounds(HudElementType.CHAT);
        HudBounds tooltip = bounds(HudElementType.TOOLTIP);
        // The drop point puts the tooltip's left edge 3 pixels right of the screen centre. With
        // centre 240 and left edge 10, the drag moves it 233 pixels, the snap pulls the edge back
        // to 240, and X becomes 230.
        double toX = tooltip.centerX() - (tooltip.x() - centreX) + 3;

        drag(tooltip.centerX(), tooltip.centerY(), toX, tooltip.centerY());
        assertEquals(centreX - tooltip.x(), state(HudElementType.TOOLTIP).getX(), "left edge snapped to the centre");
        // The guide is a 1-pixel, full-height fill at the centre column.
        assertTrue(frameHasFill(centreX, 0, 1, client.field_1755.field_22790, GUIDE));
        // 256 pressed mid-drag puts X back to 0, removes the guide, keeps the editor open and
        // clears the selection. The release after it records nothing to undo.
        press(256);
        assertEquals(0.0, state(HudElementType.TOOLTIP).getX());
        assertFalse(frameHasFill(centreX, 0, 1, client.field_1755.field_22790, GUIDE));
        assertInstanceOf(HudEditorScreen.class, client.field_1755);
        assertTrue(frameShows("0 selected"));
        client.mouseRelease(toX, tooltip.centerY(), 0);
        assertFalse(runtime().getEditingSession().canUndo());

        click(chat.centerX(), chat.centerY());
        // With chat selected and 341 held, dragging the tooltip moves both, and the dragged
        // element's snapped offset is applied to the other.
        client.holdKey(341);
        drag(tooltip.centerX(), tooltip.centerY(), toX, tooltip.centerY());
        client.releaseKey(341);
        client.mouseRelease(toX, tooltip.centerY(), 0);
        assertEquals(centreX - tooltip.x(), state(HudElementType.TOOLTIP).getX());
        assertEquals(centreX - tooltip.x(), state(HudElementType.CHAT).getX(), "the group moves by one offset");
        // Both moves are undone together by a single step.
        undo();
        assertEquals(0.0, state(HudElementType.CHAT).getX());
        assertEquals(0.0, state(HudElementType.TOOLTIP).getX());
    }

    @Test
    void aGroupDragOfTheHotbarAndItsSlotsKeepsTheSlotsOnTheBar() {
        openEditor();
        HudBounds chat = bounds(HudElementType.CHAT);
        client.holdKey(341);
        press(65);
        // With everything selected, including the hotbar and its slots, dragging chat moves the
        // hotbar by (+50, -50).
        drag(chat.centerX(), chat.centerY(), chat.centerX() + 50, chat.centerY() - 50);
        client.releaseKey(341);
        client.mouseRelease(chat.centerX() + 50, chat.centerY() - 50, 0);
        assertEquals(50.0, state(HudElementType.HOTBAR).getX());
        assertEquals(-50.0, state(HudElementType.HOTBAR).getY());
        assertEquals(0.0, profile().getHotbarSlotState(4).getX(), "the slot moves with the bar");
        assertEquals(0.0, profile().getHotbarSlotState(4).getY());
    }

    @Test
    void cornerHandleAndWheelResizeAndEscCancelsAResize() {
        openEditor();
        HudBounds tooltip = bounds(HudElementType.TOOLTIP);

        // The grab point is 3 pixels in from the bottom-right corner, where the resize handle is.
        // Dragging it right by half the width gives scale 1.5.
        drag(tooltip.right() - 3, tooltip.bottom() - 3, tooltip.right() - 3 + tooltip.width() / 2, tooltip.bottom() - 3);
        client.mouseRelease(tooltip.right() - 3 + tooltip.width() / 2, tooltip.bottom() - 3, 0);
        assertEquals(1.5, state(HudElementType.TOOLTIP).getScale(), 1e-9);

        tooltip = bounds(HudElementType.TOOLTIP);
        drag(tooltip.right() - 3, tooltip.bottom() - 3, tooltip.right() + 60, tooltip.bottom() - 3);
        // 256 before the release cancels the resize, leaving the scale from the finished one
        // before it.
        press(256);
        client.mouseRelease(tooltip.right() + 60, tooltip.bottom() - 3, 0);
        assertEquals(1.5, state(HudElementType.TOOLTIP).getScale(), 1e-9);

        // Each scroll step changes the scale by 0.1. Thirty steps down would go below zero, so the
        // scale stops at 0.1.
        client.scroll(tooltip.centerX(), tooltip.centerY(), 1);
        assertEquals(1.6, state(HudElementType.TOOLTIP).getScale(), 1e-9);
        client.scroll(tooltip.centerX(), tooltip.centerY(), -30);
        assertEquals(0.1, state(HudElementType.TOOLTIP).getScale(), 1e-9, "the scale floor");
    }

    @Test
    void visibilityAndLockTogglesOfElementsAndSlots() {
        openEditor();
        HudBounds chat = bounds(HudElementType.CHAT);

        // The V toggle sits near the element's top-right corner, and hiding adds a "[hidden]"
        // prefix to its label.
        clickControl("V", chat.right(), chat.y());
        assertFalse(state(HudElementType.CHAT).isVisible());
        assertTrue(frameShows("[hidden] Chat"));
        // The lock toggle is drawn as U while the element is unlocked.
        clickControl("U", chat.right(), chat.y());
        assertTrue(state(HudElementType.CHAT).isLocked());
        drag(chat.centerX(), chat.centerY(), chat.centerX() + 40, chat.centerY() - 40);
        client.mouseRelease(chat.centerX() + 40, chat.centerY() - 40, 0);
        assertEquals(0.0, state(HudElementType.CHAT).getX(), "a locked element stays");
        client.moveMouse(chat.centerX(), chat.centerY());
        // 76 over a locked element unlocks it again.
        press(76);
        assertFalse(state(HudElementType.CHAT).isLocked());

        HudBounds slot = slot(4);
        // A slot can be dragged on its own. Afterwards its box is more than 60 pixels above the
        // bottom of the screen.
        drag(slot.centerX(), slot.centerY(), slot.centerX(), slot.centerY() - 60);
        client.mouseRelease(slot.centerX(), slot.centerY() - 60, 0);
        slot = slot(4);
        assertTrue(slot.y() < client.field_1755.field_22790 - 60);
        // A slot's toggles sit near its bottom-right corner.
        clickControl("V", slot.right(), slot.bottom());
        assertFalse(profile().getHotbarSlotState(4).isVisible(), "the toggle below the selected slot");
        undo();
        undo();
        // Two undos take back the hide and the drag, which restores the default slot state.
        assertEquals(new HudElementState(), profile().getHotbarSlotState(4), "slot changes are undo steps");

        HudBounds hotbar = bounds(HudElementType.HOTBAR);
        // The bar is grabbed half a pixel inside its left edge and lifted 100 pixels before its
        // lock toggle is clicked.
        drag(hotbar.x() + 0.5, hotbar.centerY(), hotbar.x() + 0.5, hotbar.centerY() - 100);
        client.mouseRelease(hotbar.x() + 0.5, hotbar.centerY() - 100, 0);
        hotbar = bounds(HudElementType.HOTBAR);
        clickControl("U", hotbar.right(), hotbar.y());
        assertTrue(state(HudElementType.HOTBAR).isLocked(), "the toggles drawn above the hotbar's box");
    }

    @Test
    void middleClickAndRResetOneElementAndResetTheLayout() {
        openEditor();
        HudBounds chat = bounds(HudElementType.CHAT);
        HudBounds tooltip = bounds(HudElementType.TOOLTIP);

        client.scroll(chat.centerX(), chat.centerY(), 2);
        clickControl("V", chat.right(), chat.y());
        // Button 2 resets the element under the mouse to the default state, clearing both its
        // scale and its hidden flag.
        client.mouseClick(chat.centerX(), chat.centerY(), 2);
        client.mouseRelease(chat.centerX(), chat.centerY(), 2);
        assertEquals(new HudElementState(), state(HudElementType.CHAT));

        client.scroll(tooltip.centerX(), tooltip.centerY(), 1);
        // 82 resets the scale of the element under the mouse, which the scroll left over the
        // tooltip.
        press(82);
        assertEquals(1.0, state(HudElementType.TOOLTIP).getScale());

        client.scroll(chat.centerX(), chat.centerY(), 2);
        clickControl("V", tooltip.right(), tooltip.y());
        // The layout reset returns chat's scale to 1 but leaves the tooltip hidden.
        clickButton(RESET);
        assertEquals(1.0, state(HudElementType.CHAT).getScale());
        assertFalse(state(HudElementType.TOOLTIP).isVisible(), "the layout reset keeps visibility");
    }

    @Test
    void undoRedoSaveAndDoneBackToTheWorkspace() throws Exception {
        openEditor();
        HudBounds chat = bounds(HudElementType.CHAT);
        // One scroll step gives chat a scale of 1.1, the change that the undo and redo steps below
        // move across.
        client.scroll(chat.centerX(), chat.centerY(), 1);

        clickButton(UNDO);
        assertEquals(1.0, state(HudElementType.CHAT).getScale());
        clickButton(REDO);
        assertEquals(1.1, state(HudElementType.CHAT).getScale(), 1e-9);
        undo();
        assertEquals(1.0, state(HudElementType.CHAT).getScale());
        client.holdKey(341);
        client.holdKey(340);
        press(90);
        client.releaseKey(340);
        client.releaseKey(341);
        assertEquals(1.1, state(HudElementType.CHAT).getScale(), 1e-9);

        clickButton(SAVE);
        // Saving commits the working profile, so the session has no uncommitted changes left.
        assertFalse(runtime().getEditingSession().hasUncommittedChanges());
        clickButton(DONE);
        assertInstanceOf(SettingsWorkspaceScreen.class, client.field_1755);
        assertTrue(frameShows("HUD Layout"));

        // After a restart the active profile still holds chat's scale of 1.1.
        ExampleHost.startMod();
        assertEquals(1.1, runtime().getProfileCatalog().getActiveProfile().getElementState(HudElementType.CHAT).getScale(), 1e-9);
    }
}
