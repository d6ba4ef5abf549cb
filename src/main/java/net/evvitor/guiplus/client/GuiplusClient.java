/*
 * Client entrypoint. It initializes the runtime first, because the live tests, the key handler and
 * the shutdown hook all reach it through getInstance. It then registers the live-test hooks and
 * the settings key. On client stopping, it saves an open editing session that has uncommitted
 * changes.
 */
package net.evvitor.guiplus.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.evvitor.guiplus.client.screen.SettingsWorkspaceScreen;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class GuiplusClient implements ClientModInitializer
{
	private class_304 openSettingsKey;

	@Override
	public void onInitializeClient()
	{
		GuiPlusRuntime.initialize();
		RecipeBookPixelLiveTest.register();
	    ContainerScreenOpenSettingsLiveTest.register();
	    CreativeInventoryTabPreservationLiveTest.register();
	        TooltipOffsetLiveTest.register();
		InventorySpriteSelectionLiveTest.register();
		ThemeDraftSelectionLiveTest.register();

		registerOpenSettingsKey();

		ClientLifecycleEvents.CLIENT_STOPPING.register(client ->
		{
			try
			{
				GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();

				// hasOpenEditingSession is checked first because getEditingSession throws when no
				// session exists.
				if(runtime.hasOpenEditingSession() && runtime.getEditingSession().hasUncommittedChanges())
				{
					runtime.saveEditingSession();
				}
			}
			catch(Exception exception)
			{
				// Failures are ignored so that shutdown continues.
			}
		});
	}

	private void registerOpenSettingsKey()
	{
		class_2960 categoryId = class_2960.method_60655("guiplus", "main");
		class_304.class_11900 category = class_304.class_11900.method_74698(categoryId);

		// Registers the binding under the translation key shown, defaulting to GLFW's G key, in
		// the guiplus:main category.
		this.openSettingsKey = KeyBindingHelper.registerKeyBinding(
				new class_304("key.guiplus.open_settings", class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, category)
		);

		ClientTickEvents.END_CLIENT_TICK.register(client ->
		{
			// Each time method_1436 returns true, one open attempt is made, so several queued
			// results in one tick are all handled inside this loop.
			while(this.openSettingsKey.method_1436())
			{
				class_437 screen = client.field_1755;

				// Skipping when the settings screen is already current stops it from being
				// reopened on top of itself with itself as parent.
				if(screen instanceof SettingsWorkspaceScreen)
				{
					continue;
				}

				GuiPlusRuntime.getInstance().openSettings(screen);
			}
		});
	}
}
