/*
 * Checks that ProfileEditingSession edits a working copy and leaves the catalog's active profile
 * alone until save writes it through storage. Each applyChange is one undo step, while a compound
 * change gathers every change made inside it into one step and can be cancelled back to its start.
 */
package net.evvitor.guiplus.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;

import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementType;

class ProfileEditingSessionTest {
    /**
     * JUnit gives each test a fresh empty directory, so the reloaded catalog can read only what
     * save wrote.
     */
    @TempDir
    Path configDir;

    @Test
    void changesUndoRedoAndSaveThroughTheCatalog() {
        ProfileCatalog catalog = new ProfileCatalog(new ProfileStorage(configDir));
        catalog.initialize();
        ProfileEditingSession session = new ProfileEditingSession(catalog, catalog.getActiveProfile());

        session.applyChange(profile -> profile.getElementState(HudElementType.CHAT).setVisible(false));
        session.applyChange(profile -> profile.getElementState(HudElementType.CHAT).setX(5.0));
        assertTrue(session.hasUncommittedChanges());
        // Edits so far went only to the session's working copy, so the catalog still shows the
        // chat visible.
        assertTrue(catalog.getActiveProfile().getElementState(HudElementType.CHAT).isVisible());

        // Undo takes back only the last step, the x of 5.0, while the earlier hide stays.
        session.undo();
        assertEquals(0.0, chat(session).getX());
        assertFalse(chat(session).isVisible());
        session.redo();
        assertEquals(5.0, chat(session).getX());
        session.undo();
        // A new change after an undo drops the redo history.
        session.applyChange(profile -> profile.getElementState(HudElementType.CHAT).setY(3.0));
        assertFalse(session.canRedo());

        session.save();
        assertFalse(session.hasUncommittedChanges());
        // A second catalog over the same directory reads from disk, so the hidden chat and the y
        // of 3.0 show that save stored the edits.
        ProfileCatalog reloadedCatalog = new ProfileCatalog(new ProfileStorage(configDir));
        reloadedCatalog.initialize();
        GuiProfile reloaded = reloadedCatalog.getActiveProfile();
        assertFalse(reloaded.getElementState(HudElementType.CHAT).isVisible());
        assertEquals(3.0, reloaded.getElementState(HudElementType.CHAT).getY());
    }

    @Test
    void compoundChangeWithTheChangesAppliedInsideIsOneUndoStepAndCancelPutsBackTheStart() {
        ProfileCatalog catalog = new ProfileCatalog(new ProfileStorage(configDir));
        catalog.initialize();
        ProfileEditingSession session = new ProfileEditingSession(catalog, catalog.getActiveProfile());
        // Finishing when no compound change was begun adds no undo step.
        session.finishCompoundChange();
        assertFalse(session.canUndo());

        session.beginCompoundChange();
        session.updateCompoundChange(profile -> profile.getElementState(HudElementType.CHAT).setX(1.0));
        // A plain change made while a compound change is open joins it, so one undo goes from x
        // 2.0 back to 0.0 with nothing left to undo.
        session.applyChange(profile -> profile.getElementState(HudElementType.CHAT).setX(2.0));
        session.finishCompoundChange();
        session.undo();
        assertEquals(0.0, chat(session).getX());
        assertFalse(session.canUndo());

        session.beginCompoundChange();
        session.updateCompoundChange(profile -> profile.getElementState(HudElementType.CHAT).setX(9.0));
        // Cancelling puts back x 0.0 and leaves neither an undo step nor an uncommitted change.
        session.cancelCompoundChange();
        assertEquals(0.0, chat(session).getX());
        assertFalse(session.canUndo());
        assertFalse(session.hasUncommittedChanges());
    }

    @Test
    void aProfileReadWithAnElementThisVersionLacksOpensBeforeAnyGetterRepairsIt() {
        ProfileCatalog catalog = new ProfileCatalog(new ProfileStorage(configDir));
        catalog.initialize();
        GuiProfile read = new Gson().fromJson("{\"id\": \"" + UUID.randomUUID() + "\", \"name\": \"Read\","
                + " \"elementStates\": {\"GONE\": {}, \"CHAT\": {\"x\": 7.0}}}", GuiProfile.class);
        ProfileEditingSession session = new ProfileEditingSession(catalog, read);
        assertEquals(7.0, chat(session).getX());
        // Whatever the session repairs in the read data when it opens must not count as an
        // uncommitted change.
        assertFalse(session.hasUncommittedChanges());
    }

    private static net.evvitor.guiplus.config.HudElementState chat(ProfileEditingSession session) {
        return session.getWorkingProfile().getElementState(HudElementType.CHAT);
    }
}
