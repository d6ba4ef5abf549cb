/*
 * Exercises the settings workspace end to end through the client test harness. It covers opening
 * from the world or over a container or creative screen, closing with a save, the enabled switch,
 * toolbar and shortcut undo, redo and save, the HUD list and its scrolling, and the reset prompt.
 * Controls are found in the last frame's draw calls, either by label text or as fills within a
 * size band on a label's row, so changes to control sizes or layout affect these tests. Saved
 * state is checked by reloading profiles from the config directory; unsaved state is checked in
 * the editing session's working profile.
 */
package net.evvitor.guiplus.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.evvitor.guiplus.client.ClientTestSupport;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementType;
import net.evvitor.guiplus.config.InventoryTheme;
import net.evvitor.guiplus.profile.ProfileStorage;
import net.minecraft.class_1277;
import net.minecraft.class_1707;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_481;

class SettingsWorkspaceScreenTest extends ClientTestSupport {
    /**
     * Key codes given to press, holdKey and pressKey.
     */
    private static final int G = 71;
    private static final int ESCAPE = 256;
    private static final int CTRL = 341;
    private static final int SHIFT = 340;

    @Test
    void gInTheWorldOpensTheHudPageAndAContainerOrCreativeScreenOpensTheInventoryPreview() {
        // Before any world is joined, the key still opens the workspace, and it starts on the HUD
        // page.
        press(G);
        assertInstanceOf(SettingsWorkspaceScreen.class, client.field_1755);
        assertTrue(runtime().hasOpenEditingSession());
        assertTrue(frameShows("Reset All"), "HUD page");

        // A world is joined first because openChest reads field_1724's inventory.
        client.joinWorld();
        openChest();
        assertTrue(frameShows("THEME"), "Inventory page");
        assertTrue(frameDrawsTexture("generic_54.png"), "preview of the chest");

        // Opening again over a creative screen makes the preview show that screen's texture
        // instead of the chest's.
        openSettingsOver(new class_481(client.field_1724, client.field_1724.field_3944.method_45735(), false));
        assertTrue(frameDrawsTexture("tab_items.png"), "preview of the creative screen");
        assertFalse(frameDrawsTexture("generic_54.png"));
    }

    @Test
    void doneEscapeAndGSaveTheEditCloseTheSessionAndReturnToTheParent() {
        press(G);
        // The second control on the Chat row raises its scale by 0.1 per click: 1.0 becomes 1.1.
        clickControl("Chat", 1);
        // Done saves and closes; no screen remains because the workspace was opened from the
        // world.
        clickText("Done");
        assertNull(client.field_1755);
        assertFalse(runtime().hasOpenEditingSession());
        assertEquals(1.1, saved().getElementState(HudElementType.CHAT).getScale(), 1e-9);

        // This session starts from the saved 1.1, so one more click gives 1.2, and Escape saves
        // that as well.
        press(G);
        clickControl("Chat", 1);
        press(ESCAPE);
        assertNull(client.field_1755);
        assertEquals(1.2, saved().getElementState(HudElementType.CHAT).getScale(), 1e-9);

        client.joinWorld();
        class_476 chest = openChest();
        clickText("Custom");
        // Pressing the key inside the workspace saves the theme and returns to the same chest
        // screen object.
        press(G);
        assertSame(chest, client.field_1755);
        assertFalse(runtime().hasOpenEditingSession());
        assertEquals(InventoryTheme.CUSTOM, saved().getInventorySettings().getScreenDimTheme());
    }

    @Test
    void enabledSwitchIsWrittenToTheSettingsFileAtOnce() throws Exception {
        press(G);
        // The first control on the ENABLED row is its switch. Turning it off reaches settings.json
        // at once, with no Done.
        clickControl("ENABLED", 0);
        Path settings = configDir().resolve("guiplus/settings.json");
        assertFalse(JsonParser.parseString(Files.readString(settings)).getAsJsonObject().get("modEnabled").getAsBoolean());
        assertFalse(runtime().isCustomizationEnabled());
    }

    @Test
    void toolbarButtonsAndShortcutsSaveUndoAndRedoTheWorkingProfile() {
        press(G);
        clickControl("Chat", 1);
        // The Done row also carries icon-only buttons, counted left to right: index 0 undoes (1.1
        // to 1.0), index 1 redoes (back to 1.1) and index 2 saves 1.1.
        clickControl("Done", 0);
        assertEquals(1.0, chatScale(), 1e-9);
        clickControl("Done", 1);
        assertEquals(1.1, chatScale(), 1e-9);
        clickControl("Done", 2);
        assertEquals(1.1, saved().getElementState(HudElementType.CHAT).getScale(), 1e-9);

        // Ctrl stays held to the end. Ctrl with 90 undoes to 1.0 and Ctrl with 83 saves it. Adding
        // Shift to 90 then redoes to 1.1 but leaves the saved value at 1.0.
        client.holdKey(CTRL);
        press(90);
        assertEquals(1.0, chatScale(), 1e-9);
        press(83);
        client.holdKey(SHIFT);
        press(90);
        assertEquals(1.1, chatScale(), 1e-9);
        assertEquals(1.0, saved().getElementState(HudElementType.CHAT).getScale(), 1e-9);
    }

    @Test
    void hudPageShowsHidesScalesSnapsResetsAndScrolls() {
        press(G);
        // On the Chat row, index 2 hides the element and index 1 scales it up. On the Hearts row,
        // index 0 scales health down to 0.9, and the rows label these 1.10x and 0.90x.
        clickControl("Chat", 2);
        clickControl("Chat", 1);
        clickControl("Hearts", 0);
        GuiProfile working = runtime().getEditingSession().getWorkingProfile();
        assertFalse(working.getElementState(HudElementType.CHAT).isVisible());
        assertEquals(1.1, working.getElementState(HudElementType.CHAT).getScale(), 1e-9);
        assertEquals(0.9, working.getElementState(HudElementType.HEALTH).getScale(), 1e-9);
        assertTrue(frameShows("1.10x") && frameShows("0.90x"));
        clickText("Snap: On");
        assertTrue(frameShows("Snap: Off"));

        // Reset All asks first. Cancel closes the prompt and keeps the edits, while Confirm
        // restores visibility, scales and the snap toggle.
        clickText("Reset All");
        clickText("Cancel");
        assertFalse(frameShows("Cancel"));
        assertFalse(runtime().getEditingSession().getWorkingProfile().getElementState(HudElementType.CHAT).isVisible());
        clickText("Reset All");
        clickText("Confirm");
        working = runtime().getEditingSession().getWorkingProfile();
        assertTrue(working.getElementState(HudElementType.CHAT).isVisible());
        assertEquals(1.0, working.getElementState(HudElementType.HEALTH).getScale());
        assertTrue(frameShows("Snap: On"));

        // Item Hover Tooltips is below the visible part of the list until scrolled into view.
        assertFalse(frameShows("Item Hover Tooltips"));
        // A scroll of -100 goes past the end and stops at the bottom, so Chat at the top leaves
        // the view.
        client.scroll(500, 200, -100);
        assertFalse(frameShows("Chat"));
        // Hiding the tooltip row leaves toasts visible, so each row's hide control changes only
        // its own element.
        clickControl("Item Hover Tooltips", 2);
        working = runtime().getEditingSession().getWorkingProfile();
        assertFalse(working.getElementState(HudElementType.TOOLTIP).isVisible());
        assertTrue(working.getElementState(HudElementType.TOASTS).isVisible());
    }

    @Test
    void twoQueuedGPressesOpenOneWorkspaceWhichClosesWithoutWritingWhenNothingIsLeftToSave() throws Exception {
        // Two presses queued before a single tick still open only one workspace.
        client.pressKey(G, 0);
        client.pressKey(G, 0);
        client.tick();
        clickControl("Chat", 1);
        clickControl("Done", 0);
        Path file = configDir().resolve("guiplus/profiles/" + ProfileStorage.DEFAULT_PROFILE_ID + ".json");
        // The saved file's time is backdated, so any rewrite would show as a changed modification
        // time.
        Files.setLastModifiedTime(file, FileTime.fromMillis(0));

        // Escape after the edit was already saved leaves the time at 0, so closing writes only
        // when something is unsaved.
        press(ESCAPE);
        assertNull(client.field_1755, "one workspace, over the world");
        assertEquals(0, Files.getLastModifiedTime(file).toMillis());
        assertFalse(runtime().hasOpenEditingSession());
    }

    @Test
    void theResetModalTakesEveryClickAndEscapeDismissesOnlyIt() {
        press(G);
        clickControl("Chat", 1);
        // While the reset prompt is open, clicks on Done and on the ENABLED switch do nothing: the
        // workspace stays, customization stays enabled and chat scale stays 1.1.
        clickText("Reset All");
        clickText("Done");
        clickControl("ENABLED", 0);
        class_332.DrawCall confirm = findText("Confirm");
        // A click with button 1 instead of 0 on Confirm does not confirm the reset.
        client.mouseClick(confirm.x(), confirm.y(), 1);
        assertInstanceOf(SettingsWorkspaceScreen.class, client.field_1755);
        assertTrue(runtime().isCustomizationEnabled());
        assertEquals(1.1, chatScale(), 1e-9);

        // Escape closes only the prompt, not the workspace, and the reset is never applied.
        press(ESCAPE);
        assertFalse(frameShows("Confirm"));
        assertInstanceOf(SettingsWorkspaceScreen.class, client.field_1755);
        assertEquals(1.1, chatScale(), 1e-9);
    }

    @Test
    void theHudListScrollStopsAtBothEnds() {
        press(G);
        // Scrolling up while already at the top leaves Chat where it was.
        int top = findText("Chat").y();
        client.scroll(500, 200, 3);
        assertEquals(top, findText("Chat").y());

        client.scroll(500, 200, -100);
        int bottom = findText("Item Hover Tooltips").y();
        // One step up from the bottom moves the list 18 pixels, so the last row moves down by
        // exactly 18.
        client.scroll(500, 200, 1);
        assertEquals(bottom + 18, findText("Item Hover Tooltips").y());
    }

    private class_476 openChest() {
        // Builds a 27-slot chest menu over a fresh inventory, then opens the workspace over that
        // chest.
        class_1707 handler = class_1707.method_19245(0, client.field_1724.method_31548(), new class_1277(27));
        class_476 chest = new class_476(handler, client.field_1724.method_31548(), class_2561.method_43470("Chest"));
        openSettingsOver(chest);
        return chest;
    }

    /**
     * G in a container screen, as ScreenOpenSettingsKeyMixin handles it.
     */
    private void openSettingsOver(class_437 parent) {
        client.method_1507(parent);
        // Passes the current screen, so the parent is whatever method_1507 just installed.
        runtime().openSettings(client.field_1755);
    }

    private double chatScale() {
        return runtime().getEditingSession().getWorkingProfile().getElementState(HudElementType.CHAT).getScale();
    }

    private GuiProfile saved() {
        // Loads through a new ProfileStorage, so it sees only what was written to disk and never
        // the working profile; orElseThrow fails the test if the default profile is missing.
        return new ProfileStorage(configDir()).loadProfiles().stream()
            .filter(profile -> profile.getId().equals(ProfileStorage.DEFAULT_PROFILE_ID))
            .findFirst().orElseThrow();
    }

    private boolean frameDrawsTexture(String file) {
        return client.render().calls.stream().anyMatch(call -> call.id() != null && call.id().toString().endsWith(file));
    }

    /**
     * Clicks the index-th control (button or switch, left to right) drawn on the row of the text
     * with this label; icon-only buttons have no label of their own.
     */
    private void clickControl(String label, int index) {
        class_332.DrawCall text = findText(label);
        // For example, a label at y=100 with height 8 has middle 104, so a fill at y=95 with
        // height 20 (rows 95 to 114) counts as a control on that row.
        int middle = text.y() + text.height() / 2;
        // Fills 16 to 70 wide and 14 to 30 tall whose vertical span contains the middle are taken
        // as controls; a label's own background fill in that band would count too.
        List<class_332.DrawCall> controls = client.render().calls.stream()
            .filter(call -> call.kind().equals("fill") && call.width() >= 16 && call.width() <= 70
                && call.height() >= 14 && call.height() <= 30 && call.y() <= middle && middle < call.y() + call.height())
            .sorted(Comparator.comparingInt(class_332.DrawCall::x))
            .toList();
        // get throws if the row holds fewer than index + 1 such fills.
        class_332.DrawCall control = controls.get(index);
        click(control.x() + control.width() / 2.0, control.y() + control.height() / 2.0);
    }
}
