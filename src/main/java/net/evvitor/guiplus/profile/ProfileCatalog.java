/*
 * Keeps the in-memory set of GuiProfile records keyed by id, together with ApplicationSettings,
 * and writes changes through ProfileStorage. initialize must run first. It loads settings and
 * profiles, creates or migrates a first profile when none exist, and repairs an active id that is
 * missing or unknown. Each mutation updates the map and then saves the affected profile or
 * settings. The profile with DEFAULT_PROFILE_ID cannot be renamed or deleted, and
 * getDefaultProfile recreates it whenever it is looked up and found missing.
 */
package net.evvitor.guiplus.profile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.evvitor.guiplus.config.ApplicationSettings;
import net.evvitor.guiplus.config.GuiProfile;

public final class ProfileCatalog {

    private final ProfileStorage storage;
    /**
     * A later loaded profile with the same id replaces the earlier entry.
     */
    private final Map<UUID, GuiProfile> profiles = new LinkedHashMap<>();
    /**
     * Null until initialize runs, and most methods dereference it.
     */
    private ApplicationSettings applicationSettings;

    public ProfileCatalog(ProfileStorage storage) {
        this.storage = Objects.requireNonNull(storage, "storage");
    }

    public void initialize() {
        storage.initialize();
        applicationSettings = storage.loadApplicationSettings();

        for (GuiProfile profile : storage.loadProfiles()) {
            profiles.put(profile.getId(), profile);
        }

        // Runs after the settings are loaded, because initializeFirstProfile writes the active id
        // and the mod flag into them.
        if (profiles.isEmpty()) {
            initializeFirstProfile();
        }

        UUID activeProfileId = applicationSettings.getActiveProfileId();
        // A null or unregistered active id is reset to the default profile, which is created and
        // saved if absent, and the repaired settings are written back.
        if (activeProfileId == null || !profiles.containsKey(activeProfileId)) {
            applicationSettings.setActiveProfileId(getDefaultProfile().getId());
            storage.saveApplicationSettings(applicationSettings);
        }
    }

    public GuiProfile createFromDefaults(String profileName) {
        // The name is checked before anything is created, so a blank, too long or duplicate name
        // throws with nothing added or saved.
        String availableName = validateAvailableProfileName(profileName, null);
        GuiProfile profile = new GuiProfile(UUID.randomUUID(), availableName);
        profiles.put(profile.getId(), profile);
        storage.saveProfile(profile);
        return profile;
    }

    public GuiProfile duplicateProfile(GuiProfile sourceProfile, String profileName) {
        String availableName = validateAvailableProfileName(profileName, null);
        // The copy gets a new random id and the checked name. sourceProfile itself is not required
        // to be registered.
        GuiProfile duplicate = sourceProfile.copyAs(UUID.randomUUID(), availableName);
        profiles.put(duplicate.getId(), duplicate);
        storage.saveProfile(duplicate);
        return duplicate;
    }

    public void renameProfile(GuiProfile profile, String profileName) {
        requireMutableProfile(profile);
        // The profile's own id is excluded from the clash check, so changing only the case of its
        // own name (for example, Work to WORK) is accepted.
        String availableName = validateAvailableProfileName(profileName, profile.getId());
        profile.setName(availableName);
        // The stored instance is renamed and written, so a draft passed in leaves its unsaved edits
        // out of storage.
        GuiProfile storedProfile = profiles.get(profile.getId());
        storedProfile.setName(availableName);
        storage.saveProfile(storedProfile);
    }

    public void deleteProfile(GuiProfile profile) {
        requireMutableProfile(profile);
        // If the profile being deleted is active, the default is activated first, so the saved
        // settings stop pointing at the removed id.
        if (Objects.equals(applicationSettings.getActiveProfileId(), profile.getId())) {
            activateProfile(getDefaultProfile());
        }

        // The instance removed from the map, not the argument, is the one sent to the trash.
        storage.moveProfileToTrash(profiles.remove(profile.getId()));
    }

    public GuiProfile restoreProfile(UUID profileId) {
        GuiProfile restoredProfile = storage.restoreDeletedProfile(profileId);
        // Null means storage returned nothing for that id, and the map is left unchanged.
        if (restoredProfile == null) {
            return null;
        }

        // A restored profile keeps its id. On a name clash, a number is appended instead of
        // throwing: Work, with Work and Work 2 present, becomes Work 3.
        String availableName = getAvailableName(restoredProfile.getName(), restoredProfile.getId());
        restoredProfile.setName(availableName);
        profiles.put(restoredProfile.getId(), restoredProfile);
        storage.saveProfile(restoredProfile);
        return restoredProfile;
    }

    public GuiProfile importProfile(Path sourcePath, String profileName) {
        String availableName = validateAvailableProfileName(profileName, null);
        // The imported profile gets a fresh random id and the validated name, and is then
        // registered and saved like a new one.
        GuiProfile importedProfile = storage.importProfile(sourcePath, UUID.randomUUID(), availableName);
        profiles.put(importedProfile.getId(), importedProfile);
        storage.saveProfile(importedProfile);
        return importedProfile;
    }

    public void exportProfile(GuiProfile profile, Path destinationPath) {
        // Goes straight to storage, with no registration check.
        storage.exportProfile(profile, destinationPath);
    }

    public void activateProfile(GuiProfile profile) {
        GuiProfile storedProfile = profiles.get(profile.getId());
        if (storedProfile == null) {
            throw new IllegalArgumentException("Profile is not registered in this catalog");
        }

        // Only ids present in the map can become active, and the change is saved at once.
        applicationSettings.setActiveProfileId(profile.getId());
        storage.saveApplicationSettings(applicationSettings);
    }

    public void saveProfile(GuiProfile profile) {
        GuiProfile storedProfile = profiles.get(profile.getId());
        if (storedProfile == null) {
            throw new IllegalArgumentException("Profile is not registered in this catalog");
        }

        // The map gets the object returned by copy() in place of the registered instance, and that
        // object is what gets saved.
        GuiProfile committedProfile = profile.copy();
        profiles.put(committedProfile.getId(), committedProfile);
        storage.saveProfile(committedProfile);
    }

    public GuiProfile getActiveProfile() {
        GuiProfile profile = profiles.get(applicationSettings.getActiveProfileId());
        // An active id with no matching profile falls back to the default, which is created if
        // needed. The settings are not rewritten here.
        if (profile == null) {
            return getDefaultProfile();
        }

        return profile;
    }

    public GuiProfile getProfile(UUID profileId) {
        return profiles.get(profileId);
    }

    public List<GuiProfile> getProfiles() {
        List<GuiProfile> orderedProfiles = new ArrayList<>(profiles.values());
        // Sorted case-insensitively by name and returned as an unmodifiable list. For example,
        // beta, Alpha and Default become Alpha, beta, Default.
        orderedProfiles.sort(Comparator.comparing(GuiProfile::getName, String.CASE_INSENSITIVE_ORDER));
        return List.copyOf(orderedProfiles);
    }

    public List<DeletedProfile> getRecentlyDeletedProfiles() {
        return storage.loadRecoverableDeletedProfiles();
    }

    public ApplicationSettings getApplicationSettings() {
        return applicationSettings;
    }

    public void saveApplicationSettings() {
        storage.saveApplicationSettings(applicationSettings);
    }

    private void initializeFirstProfile() {
        ProfileStorage.LegacyMigration legacyMigration = storage.loadLegacyMigration();
        GuiProfile defaultProfile;
        // With no legacy data, a fresh Default profile is created. Otherwise the migrated profile
        // is used with whatever id it carries, and its mod-enabled flag is copied into the
        // settings.
        if (legacyMigration == null) {
            defaultProfile = new GuiProfile(ProfileStorage.DEFAULT_PROFILE_ID, "Default");
        } else {
            defaultProfile = legacyMigration.profile();
            applicationSettings.setModEnabled(legacyMigration.modEnabled());
        }

        profiles.put(defaultProfile.getId(), defaultProfile);
        applicationSettings.setActiveProfileId(defaultProfile.getId());
        // The profile and settings are saved before retainLegacyMigrationBackup runs.
        storage.saveProfile(defaultProfile);
        storage.saveApplicationSettings(applicationSettings);

        if (legacyMigration != null) {
            storage.retainLegacyMigrationBackup();
        }
    }

    private GuiProfile getDefaultProfile() {
        GuiProfile defaultProfile = profiles.get(ProfileStorage.DEFAULT_PROFILE_ID);
        if (defaultProfile != null) {
            return defaultProfile;
        }

        // Reached when no profile has DEFAULT_PROFILE_ID. A new Default is registered and saved
        // immediately, so later lookups find it.
        GuiProfile createdDefaultProfile = new GuiProfile(ProfileStorage.DEFAULT_PROFILE_ID, "Default");
        profiles.put(createdDefaultProfile.getId(), createdDefaultProfile);
        storage.saveProfile(createdDefaultProfile);
        return createdDefaultProfile;
    }

    private void requireMutableProfile(GuiProfile profile) {
        // Called before any change by both renameProfile and deleteProfile.
        if (ProfileStorage.DEFAULT_PROFILE_ID.equals(profile.getId())) {
            throw new IllegalArgumentException("The Default profile cannot be renamed or deleted");
        }
    }

    private String validateAvailableProfileName(String profileName, UUID excludedProfileId) {
        // Whitespace is stripped first, so the length limit and the clash check apply to the
        // stripped name. For example, "  Work  " is stored as Work.
        String availableName = profileName.strip();
        if (availableName.isBlank()) {
            throw new IllegalArgumentException("Profile names cannot be blank");
        }
        if (availableName.length() > 48) {
            throw new IllegalArgumentException("Profile names cannot exceed 48 characters");
        }

        // Compares Locale.ROOT lower-case forms, so Work clashes with an existing work. A null
        // excludedProfileId excludes nothing, because no UUID equals null.
        String normalizedName = availableName.toLowerCase(Locale.ROOT);
        boolean profileNameExists = profiles.values().stream()
                .filter(profile -> !profile.getId().equals(excludedProfileId))
                .map(GuiProfile::getName)
                .map(existingName -> existingName.toLowerCase(Locale.ROOT))
                .anyMatch(normalizedName::equals);
        if (profileNameExists) {
            throw new IllegalArgumentException("A profile named '" + availableName + "' already exists");
        }

        return availableName;
    }

    private String getAvailableName(String requestedName, UUID excludedProfileId) {
        String candidateName = requestedName;
        int copyNumber = 2;
        // Tries the requested name, then the name with 2, 3 and so on appended to the original
        // name, until no other profile uses the result.
        while (profileNameExists(candidateName, excludedProfileId)) {
            candidateName = requestedName + " " + copyNumber;
            copyNumber++;
        }

        return candidateName;
    }

    private boolean profileNameExists(String profileName, UUID excludedProfileId) {
        return profiles.values().stream()
                .filter(profile -> !profile.getId().equals(excludedProfileId))
                .map(GuiProfile::getName)
                .anyMatch(existingName -> existingName.equalsIgnoreCase(profileName));
    }
}
