/*
 * Drives the live test as a tick-based state machine. Each END_CLIENT_TICK calls tick, which runs
 * the handler for the current state, and only a handler moves to the next state. moveTo resets
 * stateTicks, so every timeout counts from entry into its own state, while waitTicks adds fixed
 * settling delays. Any throwable ends the process through fail with exit code 1, and success stays
 * in COMPLETE. Private fields and methods of SettingsWorkspaceScreen and class_525 are reached by
 * name through reflection, so renaming them breaks the test.
 */
package net.evvitor.guiplus.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_490;
import net.minecraft.class_525;
import net.minecraft.class_8100;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionRegion;
import net.evvitor.guiplus.client.screen.SettingsWorkspaceScreen;

/**
 * Live-client verification for GuiPlus's inventory preview selection regions.
 *
 * <p>This test creates a disposable single player world from the title screen, opens the real
 * profile settings workspace, switches to the Inventory page, finds the resulting preview regions,
 * verifies every region is drawable, verifies that a drawable region can still be clicked, and
 * exits. Set {@code GUIPLUS_SPRITE_SELECTION_TEST=1} to enable.</p>
 */
@Environment(EnvType.CLIENT)
public final class InventorySpriteSelectionLiveTest
{
	/**
	 * Any value other than unset, blank or exactly "0" enables the test, so "false" also turns it
	 * on.
	 */
	private static final String ENABLED_ENVIRONMENT_VARIABLE = "GUIPLUS_SPRITE_SELECTION_TEST";

	private TestState state = TestState.CREATE_TEST_WORLD;
	/**
	 * Ticks since the last moveTo; it is incremented before dispatch, so a handler's first call in
	 * a new state sees 1.
	 */
	private int stateTicks;
	/**
	 * Extra countdown set just before entering a settling state; it only starts counting down once
	 * the expected screen is present.
	 */
	private int waitTicks;

	public static void register()
	{
		String enabled = System.getenv(ENABLED_ENVIRONMENT_VARIABLE);

		if(enabled == null || enabled.isBlank() || "0".equals(enabled))
		{
			return;
		}

		InventorySpriteSelectionLiveTest test = new InventorySpriteSelectionLiveTest();
		ClientTickEvents.END_CLIENT_TICK.register(test::tick);
	}

	private void tick(class_310 client)
	{
		// Counting happens before dispatch, so the timeout checks below compare against a count
		// that includes the current tick.
		this.stateTicks++;

		try
		{
			switch(this.state)
			{
				case CREATE_TEST_WORLD -> this.createTestWorld(client);
				case WAIT_FOR_WORLD_SCREEN -> this.confirmTestWorldCreation(client);
				case WAIT_FOR_WORLD_LOAD -> this.waitForWorldLoad(client);
				case WAIT_FOR_SETTINGS_SCREEN -> this.waitForSettingsScreen(client);
				case WAIT_FOR_SELECTION_REGIONS -> this.waitForSelectionRegions(client);
				case COMPLETE -> {
					// Waiting for Minecraft to finish closing.
				}
			}
		}
		catch(Throwable throwable)
		{
			// Exceptions from reflection or from the checks all end here; the message can be null
			// when the throwable carries none.
			this.fail(client, throwable.getMessage(), throwable);
		}
	}

	private void createTestWorld(class_310 client)
	{
		if(!(client.field_1755 instanceof class_442))
		{
			// No title screen has been seen by tick 1_200 of this state, so the test fails.
			if(this.stateTicks > 1_200)
			{
				throw new IllegalStateException("Timed out waiting for TitleScreen, current screen=" + this.getScreenName(client.field_1755));
			}

			return;
		}

		this.log("Creating disposable test world for drawable selection test");
		class_525.method_64248(client, client::method_1592);
		// The state moves on right away; the next state polls until a class_525 screen is current.
		this.moveTo(TestState.WAIT_FOR_WORLD_SCREEN);
	}

	private void confirmTestWorldCreation(class_310 client)
	{
		if(!(client.field_1755 instanceof class_525 createWorldScreen))
		{
			if(this.stateTicks > 600)
			{
				throw new IllegalStateException("Timed out waiting for CreateWorldScreen, current screen=" + this.getScreenName(client.field_1755));
			}

			return;
		}

		// The current time in milliseconds is added to the world name so that repeated runs do not
		// reuse a name.
		createWorldScreen.method_48657().method_48710("GuiPlusSpriteSelectionTest-" + System.currentTimeMillis());
		createWorldScreen.method_48657().method_48704(class_8100.class_4539.field_20624);
		// onCreate is looked up on the runtime class by name; if it is missing, the failure
		// becomes an IllegalStateException and then a test failure.
		this.invokeZeroArgumentMethod(createWorldScreen, "onCreate");
		this.moveTo(TestState.WAIT_FOR_WORLD_LOAD);
	}

	private void waitForWorldLoad(class_310 client)
	{
		// Both fields must be non-null before continuing, which also guarantees that field_1724 is
		// usable in forceSurvivalInventoryMode.
		if(client.field_1724 == null || client.field_1687 == null)
		{
			if(this.stateTicks > 1_200)
			{
				throw new IllegalStateException("Timed out waiting for world load, screen=" + this.getScreenName(client.field_1755));
			}

			return;
		}

		this.forceSurvivalInventoryMode(client);

		GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
		// Enabling goes through the runtime, so it is also saved to application settings and stays
		// on after the test.
		runtime.setCustomizationEnabled(true);
		runtime.openSettings(new class_490(client.field_1724));

		// Gives the settings screen eight ticks after it appears before the page is changed.
		this.waitTicks = 8;
		this.moveTo(TestState.WAIT_FOR_SETTINGS_SCREEN);
	}

	private void waitForSettingsScreen(class_310 client) throws Exception
	{
		if(!(client.field_1755 instanceof SettingsWorkspaceScreen settingsScreen))
		{
			if(this.stateTicks > 600)
			{
				throw new IllegalStateException("Timed out waiting for SettingsWorkspaceScreen, current screen=" + this.getScreenName(client.field_1755));
			}

			return;
		}

		// With waitTicks at 8, the page is switched on the ninth tick in which the settings screen
		// is seen.
		if(this.waitTicks > 0)
		{
			this.waitTicks--;
			return;
		}

		// Sets the private activePage field directly rather than simulating a tab click.
		this.setInventoryPage(settingsScreen);
		this.waitTicks = 6;
		this.moveTo(TestState.WAIT_FOR_SELECTION_REGIONS);
	}

	private void waitForSelectionRegions(class_310 client) throws Exception
	{
		// Unlike the other states there is no grace period: losing the screen here fails at once.
		if(!(client.field_1755 instanceof SettingsWorkspaceScreen settingsScreen))
		{
			throw new IllegalStateException("Settings screen closed before drawable selection verification");
		}

		if(this.waitTicks > 0)
		{
			this.waitTicks--;
			return;
		}

		List<InventoryPreviewSelectionRegion> regions = this.getSelectionRegions(settingsScreen);

		if(regions.isEmpty())
		{
			// The first six ticks of this state go to waitTicks, so regions are first read on tick
			// 7, and an empty list is tolerated through tick 120.
			if(this.stateTicks > 120)
			{
				throw new IllegalStateException("Preview selection regions never appeared on the inventory settings page");
			}

			return;
		}

		InventoryPreviewSelectionRegion drawableRegion = null;
		String nonDrawableId = null;

		// Stops at the first region that is not drawable; if all are drawable, drawableRegion ends
		// as the last region in the list.
		for(InventoryPreviewSelectionRegion region : regions)
		{
			if(!this.isDrawableSelectionRegion(region))
			{
				nonDrawableId = region.id();
				break;
			}

			drawableRegion = region;
		}

		if(nonDrawableId != null)
		{
			throw new IllegalStateException("Found non-drawable preview selection region: " + nonDrawableId);
		}

		if(drawableRegion == null)
		{
			throw new IllegalStateException("Expected at least one drawable preview selection region");
		}

		this.clickSelectionRegion(settingsScreen, drawableRegion);

		Set<String> selectedRegionIds = this.getSelectedRegionIds(settingsScreen);

		if(!selectedRegionIds.contains(drawableRegion.id()))
		{
			throw new IllegalStateException("Clicking drawable preview region did not select it: " + drawableRegion.id());
		}

		this.succeed(client, "Inventory preview selection regions were drawable-only and clickable");
	}

	private boolean isDrawableSelectionRegion(InventoryPreviewSelectionRegion region)
	{
		String id = region.id();
		// Only ids beginning with "sprite:" or "texture:" count as drawable.
		return id.startsWith("sprite:") || id.startsWith("texture:");
	}

	private void clickSelectionRegion(SettingsWorkspaceScreen settingsScreen, InventoryPreviewSelectionRegion region) throws Exception
	{
		// Clicks the region's centre; for example x=10 and width=17 give clickX = 18.5.
		double clickX = region.x() + region.width() / 2.0d;
		double clickY = region.y() + region.height() / 2.0d;

		Object result = this.invokePrivate(
				settingsScreen,
				"handleInventoryClick",
				new Class<?>[] { double.class, double.class },
				clickX,
				clickY
		);

		// A null or non-Boolean return, or false, counts as an unhandled click.
		if(!(result instanceof Boolean wasHandled) || !wasHandled)
		{
			throw new IllegalStateException("Drawable preview region click was not handled: " + region.id());
		}
	}

	private List<InventoryPreviewSelectionRegion> getSelectionRegions(SettingsWorkspaceScreen settingsScreen) throws Exception
	{
		Field field = SettingsWorkspaceScreen.class.getDeclaredField("inventoryPreviewSelectionRegions");
		field.setAccessible(true);
		Object value = field.get(settingsScreen);

		if(!(value instanceof List<?> rawList))
		{
			throw new IllegalStateException("inventoryPreviewSelectionRegions was not a list");
		}

		// Each element is type-checked before casting, so a wrong element gives a named error
		// instead of a later ClassCastException.
		for(Object element : rawList)
		{
			if(!(element instanceof InventoryPreviewSelectionRegion))
			{
				throw new IllegalStateException("inventoryPreviewSelectionRegions contained a non-region value");
			}
		}

		// toList returns an unmodifiable list.
		return rawList.stream()
				.map(InventoryPreviewSelectionRegion.class::cast)
				.toList();
	}

	private Set<String> getSelectedRegionIds(SettingsWorkspaceScreen settingsScreen) throws Exception
	{
		Field field = SettingsWorkspaceScreen.class.getDeclaredField("selectedInventoryPreviewRegionIds");
		field.setAccessible(true);
		Object value = field.get(settingsScreen);

		if(!(value instanceof Set<?> rawSet))
		{
			throw new IllegalStateException("selectedInventoryPreviewRegionIds was not a set");
		}

		for(Object element : rawSet)
		{
			if(!(element instanceof String))
			{
				throw new IllegalStateException("selectedInventoryPreviewRegionIds contained a non-string value");
			}
		}

		return rawSet.stream()
				.map(String.class::cast)
				.collect(Collectors.toUnmodifiableSet());
	}

	private Object invokePrivate(Object target, String methodName, Class<?>[] parameterTypes, Object... arguments) throws Exception
	{
		// getDeclaredMethod searches only the target's own class, so a method that is only
		// inherited is not found.
		Method method = target.getClass().getDeclaredMethod(methodName, parameterTypes);
		method.setAccessible(true);
		return method.invoke(target, arguments);
	}

	private void setInventoryPage(SettingsWorkspaceScreen settingsScreen) throws Exception
	{
		Field pageField = SettingsWorkspaceScreen.class.getDeclaredField("activePage");
		pageField.setAccessible(true);
		// The constant is resolved from the field's declared type, so the test does not reference
		// that enum type directly.
		Object inventoryPage = this.getEnumConstant(pageField.getType(), "INVENTORY");
		pageField.set(settingsScreen, inventoryPage);
	}

	private Object getEnumConstant(Class<?> enumType, String name)
	{
		if(!enumType.isEnum())
		{
			throw new IllegalStateException(enumType.getName() + " is not an enum");
		}

		for(Object constant : enumType.getEnumConstants())
		{
			if(((Enum<?>) constant).name().equals(name))
			{
				return constant;
			}
		}

		throw new IllegalStateException(enumType.getName() + " does not contain " + name);
	}

	private void forceSurvivalInventoryMode(class_310 client)
	{
		// The client-side and server-side changes are independent; each is skipped when its object
		// is null.
		if(client.field_1761 != null)
		{
			client.field_1761.method_32790(class_1934.field_9215, class_1934.field_9220);
		}

		var server = client.method_1576();

		if(server == null)
		{
			return;
		}

		// field_1724 is known to be non-null here because waitForWorldLoad checked it before
		// calling this method.
		class_3222 serverPlayer = server.method_3760().method_14602(client.field_1724.method_5667());

		if(serverPlayer != null)
		{
			// The server player is changed on the server's thread, which ticks it.
			server.execute(() -> serverPlayer.method_7336(class_1934.field_9215));
		}
	}

	private void invokeZeroArgumentMethod(Object target, String methodName)
	{
		try
		{
			Method method = target.getClass().getDeclaredMethod(methodName);
			method.setAccessible(true);
			method.invoke(target);
		}
		catch(ReflectiveOperationException exception)
		{
			throw new IllegalStateException("Failed to invoke " + target.getClass().getSimpleName() + "." + methodName, exception);
		}
	}

	private void moveTo(TestState nextState)
	{
		this.state = nextState;
		// Resetting the counter gives each state its own timeout window.
		this.stateTicks = 0;
	}

	private String getScreenName(class_437 screen)
	{
		return screen == null ? "null" : screen.getClass().getName();
	}

	private void succeed(class_310 client, String message)
	{
		this.log("RESULT: SUCCESS " + message);
		// Moving to COMPLETE makes later ticks do nothing while the client finishes stopping.
		client.method_1592();
		this.moveTo(TestState.COMPLETE);
	}

	private void fail(class_310 client, String message, Throwable throwable)
	{
		this.log("RESULT: FAILURE " + message);

		if(throwable != null)
		{
			// The stack trace goes to standard output so that it appears next to the RESULT line.
			throwable.printStackTrace(System.out);
		}

		// Exits the whole JVM with status 1, so nothing after a failure runs, including the
		// client-stopping save hook.
		System.exit(1);
	}

	private void log(String message)
	{
		System.out.println("[guiplus sprite selection test] " + message);
	}

	@Environment(EnvType.CLIENT)
	private enum TestState
	{
		CREATE_TEST_WORLD,
		WAIT_FOR_WORLD_SCREEN,
		WAIT_FOR_WORLD_LOAD,
		WAIT_FOR_SETTINGS_SCREEN,
		WAIT_FOR_SELECTION_REGIONS,
		COMPLETE
	}
}
