/*
 * Stores the application settings and each profile as pretty-printed Gson JSON under
 * configDir/guiplus, with a profiles folder of live files and a trash folder of DeletedProfile
 * wrappers. Moving a profile to the trash stamps it with the current instant. Restoring or listing
 * deleted profiles then accepts only entries still inside RECOVERY_WINDOW of that stamp. Every
 * profile read, whether live, restored, listed, imported or migrated, passes through
 * initializeDefaults before it is returned. A legacy single-file configuration beside the guiplus
 * folder can be turned into a Default profile once and then renamed to a backup. Every I/O failure
 * surfaces as an UncheckedIOException.
 */
package net.evvitor.guiplus.profile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import net.evvitor.guiplus.config.ApplicationSettings;
import net.evvitor.guiplus.config.GuiProfile;

/**
 * Keeps the application settings, one JSON file per profile named by its id, and a trash of
 * deleted profiles, all in the guiplus folder of the config directory.
 */
public final class ProfileStorage {
    /**
     * Fixed id for the Default profile built from the legacy configuration, so a migrated profile
     * always maps to the same file name.
     */
    public static final UUID DEFAULT_PROFILE_ID = UUID.fromString("00000000-0000-0000-0000-000000000001");
    /**
     * A deleted profile can be restored for this long after its deletion.
     */
    public static final Duration RECOVERY_WINDOW = Duration.ofDays(30);

    /**
     * A single shared Gson serves every read, every write and the JSON-tree conversion in
     * loadLegacyMigration.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The legacy file and its backup sit directly in configDir, outside the guiplus folder that
     * holds everything else.
     */
    private final Path legacyConfigFile;
    private final Path legacyBackupFile;
    private final Path settingsFile;
    private final Path profilesDir;
    private final Path trashDir;

    /**
     * Only resolves paths and touches no disk; call initialize to create the folders.
     */
    public ProfileStorage(Path configDir) {
        Path storageDir = configDir.resolve("guiplus");
        this.legacyConfigFile = configDir.resolve("guiplus.json");
        this.legacyBackupFile = configDir.resolve("guiplus.json.bak");
        this.settingsFile = storageDir.resolve("settings.json");
        this.profilesDir = storageDir.resolve("profiles");
        this.trashDir = storageDir.resolve("trash");
    }

    /**
     * createDirectories does nothing for folders that already exist, so calling this again is
     * harmless; creating profiles also creates guiplus, the folder of settings.json.
     */
    public void initialize() {
        try {
            Files.createDirectories(profilesDir);
            Files.createDirectories(trashDir);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Returns fresh settings when none are stored yet.
     */
    public ApplicationSettings loadApplicationSettings() {
        // Gson returns null for an empty file, so an empty file falls back to fresh settings just
        // as a missing one does.
        ApplicationSettings settings = Files.exists(settingsFile) ? read(settingsFile, ApplicationSettings.class) : null;
        return settings == null ? new ApplicationSettings() : settings;
    }

    public void saveApplicationSettings(ApplicationSettings settings) {
        write(settingsFile, settings);
    }

    /**
     * Profiles come back in file-name order, that is by id string, not by display name. A file
     * that cannot be read or parsed throws, and no list is returned.
     */
    public List<GuiProfile> loadProfiles() {
        List<GuiProfile> profiles = new ArrayList<>();
        for (Path file : listJsonFiles(profilesDir)) {
            profiles.add(readProfile(file));
        }
        return profiles;
    }

    /**
     * The file is keyed only by id, so saving a profile with an existing id overwrites that file.
     */
    public void saveProfile(GuiProfile profile) {
        write(profileFile(profilesDir, profile.getId()), profile);
    }

    /**
     * The trash copy is written before the live file is deleted, so a failure between the two
     * leaves the profile in both folders rather than in neither. Deleting the same id again
     * overwrites its earlier trash entry and deletion time.
     */
    public void moveProfileToTrash(GuiProfile profile) {
        write(profileFile(trashDir, profile.getId()), new DeletedProfile(profile, Instant.now()));
        delete(profileFile(profilesDir, profile.getId()));
    }

    /**
     * Takes the profile out of the trash; null when it is not there or its recovery window has
     * passed.
     */
    public GuiProfile restoreDeletedProfile(UUID profileId) {
        Path trashFile = profileFile(trashDir, profileId);
        if (!Files.exists(trashFile)) {
            return null;
        }

        DeletedProfile deletedProfile = read(trashFile, DeletedProfile.class);
        // An entry past its window answers null here but stays in the trash folder, since the
        // delete below is skipped.
        if (!deletedProfile.isRecoverableAt(Instant.now(), RECOVERY_WINDOW)) {
            return null;
        }

        // Removing the trash file first means the same entry cannot be restored twice. The
        // restored profile is not written to the profiles folder here.
        delete(trashFile);
        GuiProfile profile = deletedProfile.getProfile();
        profile.initializeDefaults();
        return profile;
    }

    /**
     * Lists the profiles still recoverable now, most recently deleted first.
     */
    public List<DeletedProfile> loadRecoverableDeletedProfiles() {
        // One instant is taken for the whole scan, so every entry is judged against the same
        // cutoff.
        Instant now = Instant.now();
        List<DeletedProfile> deletedProfiles = new ArrayList<>();
        for (Path file : listJsonFiles(trashDir)) {
            DeletedProfile deletedProfile = read(file, DeletedProfile.class);
            if (deletedProfile.isRecoverableAt(now, RECOVERY_WINDOW)) {
                deletedProfile.getProfile().initializeDefaults();
                deletedProfiles.add(deletedProfile);
            }
        }
        // Reversing the comparator puts the latest deletedAt first; an entry deleted three days
        // ago lists before one deleted ten days ago.
        deletedProfiles.sort(Comparator.comparing(DeletedProfile::getDeletedAt).reversed());
        return deletedProfiles;
    }

    public GuiProfile importProfile(Path sourcePath, UUID newProfileId, String profileName) {
        // The file's own id and name are not kept: copyAs receives the caller's new id and name.
        // Nothing is written to disk here.
        return readProfile(sourcePath).copyAs(newProfileId, profileName);
    }

    public void exportProfile(GuiProfile profile, Path destinationPath) {
        // Writes the same JSON that saveProfile writes, to any path, creating missing parent
        // folders.
        write(destinationPath, profile);
    }

    /**
     * Reads the pre-profile configuration into a Default profile; null when there is none.
     */
    public LegacyMigration loadLegacyMigration() {
        if (!Files.exists(legacyConfigFile)) {
            return null;
        }

        LegacyConfiguration legacyConfiguration = read(legacyConfigFile, LegacyConfiguration.class);
        // The legacy fields share the profile's names, so the settings that are present are read
        // into the Default profile and the missing ones keep their defaults.
        JsonObject profileJson = GSON.toJsonTree(legacyConfiguration).getAsJsonObject();
        // addProperty replaces any id or name already in the tree, so the result always has the
        // fixed default id and the name "Default".
        profileJson.addProperty("id", DEFAULT_PROFILE_ID.toString());
        profileJson.addProperty("name", "Default");
        GuiProfile profile = GSON.fromJson(profileJson, GuiProfile.class);
        profile.initializeDefaults();
        // The modEnabled flag is returned beside the profile in LegacyMigration, not inside it.
        return new LegacyMigration(profile, legacyConfiguration.isModEnabled());
    }

    /**
     * Renames the legacy configuration to a backup, so it is kept but not migrated again.
     */
    public void retainLegacyMigrationBackup() {
        try {
            // REPLACE_EXISTING overwrites an older backup. Once the file is moved,
            // loadLegacyMigration finds no legacy file and returns null.
            Files.move(legacyConfigFile, legacyBackupFile, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private GuiProfile readProfile(Path file) {
        GuiProfile profile = read(file, GuiProfile.class);
        profile.initializeDefaults();
        return profile;
    }

    private static Path profileFile(Path directory, UUID profileId) {
        // A profile and its trash entry share the name id + ".json", differing only in folder.
        return directory.resolve(profileId + ".json");
    }

    private static List<Path> listJsonFiles(Path directory) {
        // A missing folder yields an empty list rather than an exception, so loads work even
        // before initialize.
        if (!Files.isDirectory(directory)) {
            return List.of();
        }

        // try-with-resources closes the directory stream. Names not ending in .json are ignored,
        // and sorting Paths gives a stable name order.
        try (Stream<Path> files = Files.list(directory)) {
            return files.filter(file -> file.getFileName().toString().endsWith(".json")).sorted().toList();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static <T> T read(Path file, Class<T> type) {
        try {
            return GSON.fromJson(Files.readString(file), type);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void write(Path file, Object value) {
        try {
            // Resolving to an absolute path first gives a bare relative file name a parent folder
            // to create.
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // writeString creates the file or truncates an existing one before writing.
            Files.writeString(file, GSON.toJson(value));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void delete(Path file) {
        try {
            // deleteIfExists treats a missing file as already deleted, not as an error.
            Files.deleteIfExists(file);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Pairs the migrated profile with the legacy modEnabled flag for the caller.
     */
    record LegacyMigration(GuiProfile profile, boolean modEnabled) {
    }
}
