/*
 * Holds the one client-side runtime that owns the profile catalog and at most one open profile
 * editing session. initialize builds the storage in Fabric's config directory, initializes the
 * catalog and then publishes the instance; getInstance throws until that has happened.
 * openSettings starts a session from the active profile. While a session is open,
 * getDisplayedProfile returns its working copy instead of the active profile. saveEditingSession
 * commits the session and rebakes the inventory tint cache from the committed profile, and
 * closeEditingSession drops the session without saving.
 */
package net.evvitor.guiplus.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.evvitor.guiplus.client.inventory.InventoryTextureTintCache;
import net.evvitor.guiplus.client.screen.SettingsPage;
import net.evvitor.guiplus.client.screen.SettingsWorkspaceScreen;
import net.evvitor.guiplus.config.ApplicationSettings;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.profile.ProfileCatalog;
import net.evvitor.guiplus.profile.ProfileEditingSession;
import net.evvitor.guiplus.profile.ProfileStorage;

@Environment(EnvType.CLIENT)
public final class GuiPlusRuntime
{
	/**
	 * Set only by initialize; static so event callbacks and screens can reach the runtime through
	 * getInstance.
	 */
	private static GuiPlusRuntime instance;

	private final ProfileCatalog profileCatalog;
	/**
	 * Null whenever no session is open; openSettings replaces any earlier session and
	 * closeEditingSession clears it.
	 */
	private ProfileEditingSession editingSession;

	private GuiPlusRuntime(ProfileCatalog profileCatalog)
	{
		this.profileCatalog = profileCatalog;
	}

	public static void initialize()
	{
		ProfileStorage profileStorage = new ProfileStorage(FabricLoader.getInstance().getConfigDir());
		ProfileCatalog profileCatalog = new ProfileCatalog(profileStorage);
		// The catalog is initialized before the instance is published, so getInstance never hands
		// out a catalog that has not loaded.
		profileCatalog.initialize();

		instance = new GuiPlusRuntime(profileCatalog);
	}

	public static GuiPlusRuntime getInstance()
	{
		if(instance == null)
		{
			throw new IllegalStateException("GuiPlus client runtime has not been initialized");
		}

		return instance;
	}

	public void openSettings(class_437 parentScreen)
	{
		// Each call builds a fresh session from the currently active profile, replacing whatever
		// session was held before.
		editingSession = new ProfileEditingSession(this.profileCatalog, this.profileCatalog.getActiveProfile());
		// A null parent or any parent that is neither class_465 nor class_481 starts on the HUD
		// page, since instanceof is false for null.
		SettingsPage startingPage = isInventoryScreen(parentScreen) ? SettingsPage.INVENTORY : SettingsPage.HUD;

		class_310.method_1551().method_1507(new SettingsWorkspaceScreen(parentScreen, this, startingPage));
	}

	public void closeEditingSession()
	{
		this.editingSession = null;
	}

	public boolean hasOpenEditingSession()
	{
		return this.editingSession != null;
	}

	/**
	 * The catalog activates the profile first and the session then reopens on it, so an editing
	 * session must already be open.
	 */
	public void switchEditingProfile(GuiProfile profile)
	{
		this.profileCatalog.activateProfile(profile);
		this.editingSession.openProfile(profile);
	}

	/**
	 * Returns the profile that should visually and functionally represent the current editor state.
	 * While an editing session is open, this is its working copy rather than the active profile.
	 */
	public GuiProfile getDisplayedProfile()
	{
		if(this.editingSession != null)
		{
			return this.editingSession.getWorkingProfile();
		}

		return this.profileCatalog.getActiveProfile();
	}

	public void saveEditingSession()
	{
		// Goes through getEditingSession so that saving with no open session fails with an
		// IllegalStateException.
		ProfileEditingSession editingSession = getEditingSession();
		editingSession.save();
                // Tints are rebaked from the committed profile rather than the working copy, so
                // the cache matches what was just saved.
                InventoryTextureTintCache.getInstance().bakeInventorySettings(editingSession.getCommittedProfile().getInventorySettings());
	}

	public ProfileEditingSession getEditingSession()
	{
		if(this.editingSession == null)
		{
			throw new IllegalStateException("No GuiPlus editing session is open");
		}

		return this.editingSession;
	}

	public ProfileCatalog getProfileCatalog()
	{
		return profileCatalog;
	}

	public ApplicationSettings getApplicationSettings()
	{
		return this.profileCatalog.getApplicationSettings();
	}

	public boolean isCustomizationEnabled()
	{
		return getApplicationSettings().isModEnabled();
	}

	/**
	 * The flag is written to disk immediately through the catalog, not deferred to a session save.
	 */
	public void setCustomizationEnabled(boolean enabled)
	{
		getApplicationSettings().setModEnabled(enabled);
		this.profileCatalog.saveApplicationSettings();
	}

private boolean isInventoryScreen(class_437 parentScreen)
	{
		return parentScreen instanceof class_465 || parentScreen instanceof class_481;
	}
}
