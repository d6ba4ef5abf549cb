/*
 * Tests ProfileCatalog over a ProfileStorage in a fresh temporary config directory for each test.
 * Checks reopen a new catalog on the same directory with open(), so anything asserted after
 * reopening was read back from disk, not kept in memory. The cases cover first-start defaults,
 * one-time migration of the legacy single-file config and fallback from a missing active profile.
 * They also cover creating, duplicating, renaming, deleting, restoring, exporting and importing
 * profiles, and the name rules.
 */
package net.evvitor.guiplus.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementType;

class ProfileCatalogTest {
    /**
     * JUnit supplies a new empty directory for each test, so every test begins as a first start.
     */
    @TempDir
    Path configDir;

    private ProfileCatalog open() {
        ProfileCatalog catalog = new ProfileCatalog(new ProfileStorage(configDir));
        // On an empty directory, initialize writes the default profile and settings.json, which
        // the next open() reads back.
        catalog.initialize();
        return catalog;
    }

    @Test
    void firstStartWritesDefaultAndSettingsThatTheNextStartReads() {
        ProfileCatalog first = open();
        GuiProfile defaultProfile = first.getActiveProfile();
        assertEquals(ProfileStorage.DEFAULT_PROFILE_ID, defaultProfile.getId());
        assertEquals("Default", defaultProfile.getName());
        assertTrue(Files.exists(configDir.resolve("guiplus/settings.json")));

        // A second catalog on the same directory finds only the default profile, equal to the
        // first one.
        ProfileCatalog second = open();
        assertEquals(defaultProfile, second.getActiveProfile());
        assertEquals(1, second.getProfiles().size());
    }

    @Test
    void legacyConfigurationIsMigratedOnceWithItsEnabledFlagAndKeptAsBackup() throws IOException {
        // The legacy file holds modEnabled plus partial element and hotbar slot states, keyed by
        // element name and slot index; fields it omits take their defaults.
        Files.writeString(configDir.resolve("guiplus.json"),
                "{\"modEnabled\": false, \"elementStates\": {\"HOTBAR\": {\"x\": 12.0, \"scale\": 2.0}},"
                        + " \"hotbarSlotPositions\": {\"3\": {\"y\": -4.0, \"visible\": false}}}");

        ProfileCatalog catalog = open();
        GuiProfile migrated = catalog.getActiveProfile();
        assertEquals(ProfileStorage.DEFAULT_PROFILE_ID, migrated.getId());
        assertFalse(catalog.getApplicationSettings().isModEnabled());
        assertEquals(12.0, migrated.getElementState(HudElementType.HOTBAR).getX());
        assertEquals(2.0, migrated.getElementState(HudElementType.HOTBAR).getScale());
        assertEquals(-4.0, migrated.getHotbarSlotState(3).getY());
        assertFalse(migrated.getHotbarSlotState(3).isVisible());
        // Chat is absent from the legacy file, so it keeps its default visibility.
        assertTrue(migrated.getElementState(HudElementType.CHAT).isVisible());
        // The legacy file is renamed to .bak, so reopening does not migrate again and returns the
        // same profile.
        assertFalse(Files.exists(configDir.resolve("guiplus.json")));
        assertTrue(Files.exists(configDir.resolve("guiplus.json.bak")));

        assertEquals(migrated, open().getActiveProfile());
    }

    @Test
    void staleActiveProfileFallsBackToDefault() throws IOException {
        ProfileCatalog catalog = open();
        catalog.activateProfile(catalog.createFromDefaults("Gone"));
        Path settings = configDir.resolve("guiplus/settings.json");
        // Replaces the active profile's id in settings.json with a random UUID that names no
        // profile.
        String stale = Files.readString(settings).replace(catalog.getActiveProfile().getId().toString(), UUID.randomUUID().toString());
        Files.writeString(settings, stale);

        // On load, the catalog points the active id back at the default profile.
        assertEquals(ProfileStorage.DEFAULT_PROFILE_ID, open().getApplicationSettings().getActiveProfileId());
    }

    @Test
    void profilesAreCreatedDuplicatedRenamedDeletedAndRestored() {
        ProfileCatalog catalog = open();
        // Surrounding spaces are trimmed, so this profile is listed later as Main.
        GuiProfile main = catalog.createFromDefaults("  Main ");
        main.getElementState(HudElementType.CHAT).setX(7.0);
        catalog.saveProfile(main);
        // The duplicate keeps the X offset of 7 but gets a new id.
        GuiProfile copy = catalog.duplicateProfile(main, "Copy");
        assertEquals(7.0, copy.getElementState(HudElementType.CHAT).getX());
        assertNotEquals(main.getId(), copy.getId());
        // Renaming to a case variant of its own name is allowed, although MAIN clashes with
        // another profile's Main below.
        catalog.renameProfile(copy, "copy");
        catalog.activateProfile(main);

        // Deleting the active profile makes the default active and frees the name, so copy can
        // then take Main.
        catalog.deleteProfile(main);
        assertEquals(ProfileStorage.DEFAULT_PROFILE_ID, catalog.getActiveProfile().getId());
        catalog.renameProfile(copy, "Main");
        List<DeletedProfile> deleted = catalog.getRecentlyDeletedProfiles();
        assertEquals(1, deleted.size());
        assertEquals("Main", deleted.get(0).getProfile().getName());

        // Restoring under a taken name appends 2, giving Main 2 with its edits kept and an empty
        // deleted list; a second restore of the same id returns null.
        GuiProfile restored = catalog.restoreProfile(main.getId());
        assertEquals("Main 2", restored.getName());
        assertEquals(7.0, restored.getElementState(HudElementType.CHAT).getX());
        assertTrue(catalog.getRecentlyDeletedProfiles().isEmpty());
        assertNull(catalog.restoreProfile(main.getId()));

        ProfileCatalog reloaded = open();
        assertEquals(List.of("Default", "Main", "Main 2"), reloaded.getProfiles().stream().map(GuiProfile::getName).toList());
        assertEquals(restored, reloaded.getProfile(main.getId()));
    }

    @Test
    void aDraftRenamedOrDeletedAfterItsSaveKeepsItsUnsavedEditsOutOfStorage() {
        ProfileCatalog catalog = open();
        GuiProfile draft = catalog.createFromDefaults("Main");
        catalog.saveProfile(draft);
        // This edit comes after the save and is never saved.
        draft.getElementState(HudElementType.CHAT).setX(7.0);

        // Renaming writes the new name without the unsaved X of 7 and frees Main for reuse;
        // reopening still shows X at 0.
        catalog.renameProfile(draft, "Renamed");
        assertEquals(List.of("Default", "Renamed"), catalog.getProfiles().stream().map(GuiProfile::getName).toList());
        catalog.createFromDefaults("Main");
        assertEquals(0.0, open().getProfile(draft.getId()).getElementState(HudElementType.CHAT).getX());
        // The deleted entry also holds the saved state, X of 0, not the draft's edit.
        catalog.deleteProfile(draft);
        assertEquals(0.0, catalog.getRecentlyDeletedProfiles().get(0).getProfile().getElementState(HudElementType.CHAT).getX());
    }

    @Test
    void exportedProfileImportsUnderANewIdAndName() {
        ProfileCatalog catalog = open();
        GuiProfile source = catalog.createFromDefaults("Source");
        source.getHotbarSlotState(2).setScale(1.5);
        source.getColorScheme().setSlotBackgroundColor(0xFF123456);
        Path exported = configDir.resolve("exported.json");
        // Import gives the exported profile a fresh id and the given name, keeps its slot scale
        // and colour scheme, and stores it, so a reopened catalog loads an equal profile.
        catalog.exportProfile(source, exported);

        GuiProfile imported = catalog.importProfile(exported, "Imported");
        assertNotEquals(source.getId(), imported.getId());
        assertEquals("Imported", imported.getName());
        assertEquals(1.5, imported.getHotbarSlotState(2).getScale());
        assertEquals(0xFF123456, imported.getColorScheme().getSlotBackgroundColor());
        assertEquals(imported, open().getProfile(imported.getId()));
    }

    @Test
    void namesAreCheckedAndDefaultIsProtected() {
        ProfileCatalog catalog = open();
        catalog.createFromDefaults("Main");
        // Names must be non-blank after trimming, at most 48 characters, and unique ignoring case,
        // so MAIN clashes with Main.
        assertThrows(IllegalArgumentException.class, () -> catalog.createFromDefaults("   "));
        assertThrows(IllegalArgumentException.class, () -> catalog.createFromDefaults("x".repeat(49)));
        assertEquals(48, catalog.createFromDefaults("y".repeat(48)).getName().length());
        assertThrows(IllegalArgumentException.class, () -> catalog.createFromDefaults("MAIN"));

        GuiProfile defaultProfile = catalog.getProfile(ProfileStorage.DEFAULT_PROFILE_ID);
        // The default profile can be neither renamed nor deleted.
        assertThrows(IllegalArgumentException.class, () -> catalog.renameProfile(defaultProfile, "Other"));
        assertThrows(IllegalArgumentException.class, () -> catalog.deleteProfile(defaultProfile));
    }
}
