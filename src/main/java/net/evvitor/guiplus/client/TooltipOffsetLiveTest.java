/*
 * Runs an end-to-end client check that an inventory tooltip is drawn at the cursor position; it
 * only runs when an environment variable turns it on. register hooks tick to the
 * end-of-client-tick event, and tick drives a state machine through TestState in declared order.
 * The steps are: wait for a class_442 screen and start world creation, then name and confirm the
 * class_525 screen, then wait for the world. Next it opens a class_490 screen with an item in slot
 * 0 and moves the real cursor onto a filled slot. Finally it compares what InventoryTooltipProbe
 * observed against the expected point. Each state gets its own tick budget because moveTo zeroes
 * stateTicks, and any throwable ends the process with exit code 1 through fail.
 */
package net.evvitor.guiplus.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_525;
import net.minecraft.class_8100;
import net.evvitor.guiplus.client.inventory.InventoryScreenGeometry;
import net.evvitor.guiplus.client.inventory.InventoryTooltipProbe;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class TooltipOffsetLiveTest {
	private static final String ENABLED_ENVIRONMENT_VARIABLE = "GUIPLUS_TOOLTIP_OFFSET_TEST";

	/**
	 * The current step; only moveTo changes it, so stateTicks always counts ticks spent in this
	 * state alone.
	 */
	private TestState state = TestState.CREATE_TEST_WORLD;
	private int stateTicks;
	/**
	 * A settle delay decremented by waitForInventoryScreen before it probes slots; it is set to 8
	 * when the inventory screen is opened.
	 */
	private int waitTicks;

	private class_490 inventoryScreen;
	private class_1735 hoveredSlot;
	/**
	 * The GUI-space point the cursor was moved to; waitForTooltip compares the probe's observed
	 * mouse position against it.
	 */
	private int expectedTooltipMouseX;
	private int expectedTooltipMouseY;

	public static void register() {
		String enabledValue = System.getenv(ENABLED_ENVIRONMENT_VARIABLE);

		// An unset, blank or "0" value leaves the test unregistered; any other value, even
		// "false", enables it.
		if (enabledValue == null || enabledValue.isBlank() || "0".equals(enabledValue)) {
			return;
		}

		TooltipOffsetLiveTest liveTest = new TooltipOffsetLiveTest();
		ClientTickEvents.END_CLIENT_TICK.register(liveTest::tick);
	}

	private void tick(class_310 minecraft) {
		// Counted before dispatch, so the first tick in a fresh state already sees 1 when the
		// timeouts are checked.
		this.stateTicks++;

		try {
			switch (this.state) {
				case CREATE_TEST_WORLD -> this.createTestWorld(minecraft);
				case WAIT_FOR_WORLD_SCREEN -> this.confirmTestWorldCreation(minecraft);
				case WAIT_FOR_WORLD_LOAD -> this.waitForWorldLoad(minecraft);
				case WAIT_FOR_INVENTORY_SCREEN -> this.waitForInventoryScreen(minecraft);
				case WAIT_FOR_TOOLTIP -> this.waitForTooltip(minecraft);
				case COMPLETE -> {
				}
			}
		} catch (Throwable throwable) {
			this.fail(minecraft, throwable.getMessage(), throwable);
		}
	}

	private void createTestWorld(class_310 minecraft) {
		if (!(minecraft.field_1755 instanceof class_442)) {
			// Waits up to 1200 ticks in this state for the class_442 screen before giving up;
			// until then the tick does nothing.
			if (this.stateTicks > 1200) {
				throw new IllegalStateException("Timed out waiting for TitleScreen, current screen="
						+ this.getScreenName(minecraft.field_1755));
			}

			return;
		}

		this.log("Creating disposable test world for tooltip offset test");
		class_525.method_64248(minecraft, minecraft::method_1592);
		this.moveTo(TestState.WAIT_FOR_WORLD_SCREEN);
	}

	private void confirmTestWorldCreation(class_310 minecraft) {
		if (!(minecraft.field_1755 instanceof class_525 createWorldScreen)) {
			if (this.stateTicks > 600) {
				throw new IllegalStateException("Timed out waiting for CreateWorldScreen, current screen="
						+ this.getScreenName(minecraft.field_1755));
			}

			return;
		}

		createWorldScreen.method_48657()
				.method_48710("GuiPlusTooltipOffsetTest-" + System.currentTimeMillis());
		createWorldScreen.method_48657().method_48704(class_8100.class_4539.field_20624);
		// onCreate is looked up by name among the screen class's own declared methods; if it is
		// absent, the reflective failure becomes a test failure.
		this.invokeZeroArgumentMethod(createWorldScreen, "onCreate");
		this.moveTo(TestState.WAIT_FOR_WORLD_LOAD);
	}

	private void waitForWorldLoad(class_310 minecraft) {
		// Both field_1724 and field_1687 must be non-null before the player is used below;
		// field_1724 is dereferenced unconditionally.
		if (minecraft.field_1724 == null || minecraft.field_1687 == null) {
			if (this.stateTicks > 1200) {
				throw new IllegalStateException("Timed out waiting for world load, screen="
						+ this.getScreenName(minecraft.field_1755));
			}

			return;
		}

		this.forceSurvivalInventoryMode(minecraft);
		GuiPlusRuntime.getInstance().setCustomizationEnabled(true);
		// Puts an item in inventory slot 0 so getFirstFilledActiveSlot has at least one filled
		// slot to choose.
		minecraft.field_1724.method_31548().method_5447(0, new class_1799(class_1802.field_20391));
		this.inventoryScreen = new class_490(minecraft.field_1724);
		// Cleared before the screen opens so an observation left from earlier rendering cannot
		// satisfy waitForTooltip.
		InventoryTooltipProbe.reset();
		minecraft.method_1507(this.inventoryScreen);
		this.waitTicks = 8;
		this.moveTo(TestState.WAIT_FOR_INVENTORY_SCREEN);
	}

	private void waitForInventoryScreen(class_310 minecraft) {
		// An identity check against the instance created in waitForWorldLoad, so any other open
		// screen keeps this state waiting.
		if (minecraft.field_1755 != this.inventoryScreen) {
			if (this.stateTicks > 200) {
				throw new IllegalStateException("Timed out waiting for InventoryScreen, current screen="
						+ this.getScreenName(minecraft.field_1755));
			}

			return;
		}

		if (this.waitTicks > 0) {
			this.waitTicks--;
			return;
		}

		// Runs only after the 8 settle ticks counted down above have passed with the screen open.
		this.hoveredSlot = this.getFirstFilledActiveSlot(this.inventoryScreen);

		if (this.hoveredSlot == null) {
			throw new IllegalStateException("No filled active slot was available for tooltip probing");
		}

		this.moveCursorToSlotCenter(minecraft, this.inventoryScreen, this.hoveredSlot);
		this.waitTicks = 20;
		this.moveTo(TestState.WAIT_FOR_TOOLTIP);
	}

	private void waitForTooltip(class_310 minecraft) {
		InventoryTooltipProbe.Observation observation = InventoryTooltipProbe.getObservation();

		// A null observation means no tooltip has been recorded since the reset; the state waits
		// up to 120 ticks for one.
		if (observation == null) {
			if (this.stateTicks > 120) {
				throw new IllegalStateException("Timed out waiting for an inventory tooltip observation");
			}

			return;
		}

		int tooltipDeltaX = Math.abs(observation.mouseX() - this.expectedTooltipMouseX);
		int tooltipDeltaY = Math.abs(observation.mouseY() - this.expectedTooltipMouseY);

		// Up to 2 GUI pixels of drift on each axis is accepted; for example an expected point of
		// (116, 30) with an observation of (118, 33) fails on Y with delta (2,3).
		if (tooltipDeltaX > 2 || tooltipDeltaY > 2) {
			throw new IllegalStateException("Tooltip mouse position was offset. expected=("
					+ this.expectedTooltipMouseX
					+ ","
					+ this.expectedTooltipMouseY
					+ ") actual=("
					+ observation.mouseX()
					+ ","
					+ observation.mouseY()
					+ ") delta=("
					+ tooltipDeltaX
					+ ","
					+ tooltipDeltaY
					+ ")");
		}

		this.succeed(minecraft, "Inventory tooltip matched the hovered slot cursor position");
	}

	private class_1735 getFirstFilledActiveSlot(class_490 screen) {
		class_1703 menu = this.getMenu(screen);

		for (class_1735 slot : menu.field_7761) {
			// Skips a slot unless both method_7682 and method_7681 return true; the first slot
			// that passes, in field_7761 order, is returned, or null when none does.
			if (!slot.method_7682() || !slot.method_7681()) {
				continue;
			}

			return slot;
		}

		return null;
	}

	private class_1703 getMenu(class_465<?> screen) {
		try {
			// The field is found by its declared name on class_465; if no field has that name, the
			// lookup throws and the test fails.
			Field menuField = class_465.class.getDeclaredField("menu");
			menuField.setAccessible(true);
			return (class_1703) menuField.get(screen);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Failed to read AbstractContainerScreen.menu", exception);
		}
	}

	private void moveCursorToSlotCenter(class_310 minecraft, class_490 screen, class_1735 slot) {
		if (!(screen instanceof InventoryScreenGeometry inventoryScreenGeometry)) {
			throw new IllegalStateException("InventoryScreen did not implement InventoryScreenGeometry");
		}

		// The target is the inventory origin plus the slot offset plus 8 on each axis; with
		// getInventoryLeft 100 and field_7873 8, X is 116.
		this.expectedTooltipMouseX = inventoryScreenGeometry.getInventoryLeft() + slot.field_7873 + 8;
		this.expectedTooltipMouseY = inventoryScreenGeometry.getInventoryTop() + slot.field_7872 + 8;
		double windowMouseX = this.toWindowMouseX(minecraft, this.expectedTooltipMouseX);
		double windowMouseY = this.toWindowMouseY(minecraft, this.expectedTooltipMouseY);
		long windowHandle = this.getWindowHandle(minecraft);
		// Moves the OS cursor and then calls onMove directly, so the mouse handler receives the
		// new position immediately.
		GLFW.glfwSetCursorPos(windowHandle, windowMouseX, windowMouseY);
		this.notifyMouseMove(minecraft, windowHandle, windowMouseX, windowMouseY);
	}

	private long getWindowHandle(class_310 minecraft) {
		try {
			Field windowField = minecraft.method_22683().getClass().getDeclaredField("handle");
			windowField.setAccessible(true);
			return windowField.getLong(minecraft.method_22683());
		} catch (ReflectiveOperationException exception) {
			// On failure the message lists the Window class's declared fields as name:type pairs,
			// from describeWindowFields.
			throw new IllegalStateException("Failed to read Window handle from fields: "
					+ this.describeWindowFields(minecraft), exception);
		}
	}

	private void notifyMouseMove(class_310 minecraft, long windowHandle, double windowMouseX, double windowMouseY) {
		try {
			Method onMoveMethod = minecraft.field_1729.getClass()
					.getDeclaredMethod("onMove", long.class, double.class, double.class);
			onMoveMethod.setAccessible(true);
			onMoveMethod.invoke(minecraft.field_1729, windowHandle, windowMouseX, windowMouseY);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Failed to invoke MouseHandler.onMove", exception);
		}
	}

	private String describeWindowFields(class_310 minecraft) {
		StringBuilder description = new StringBuilder();

		for (Field declaredField : minecraft.method_22683().getClass().getDeclaredFields()) {
			if (!description.isEmpty()) {
				description.append(", ");
			}

			description.append(declaredField.getName())
					.append(":")
					.append(declaredField.getType().getName());
		}

		return description.toString();
	}

	// Converts a GUI-scaled coordinate into window pixel space
	private double toWindowMouseX(class_310 minecraft, int guiMouseX) {
		return (double) (guiMouseX * minecraft.method_22683().method_4489())
				/ minecraft.method_22683().method_4486();
	}

	/**
	 * Same conversion as toWindowMouseX, using method_4506 and method_4502 for the vertical axis.
	 */
	private double toWindowMouseY(class_310 minecraft, int guiMouseY) {
		return (double) (guiMouseY * minecraft.method_22683().method_4506())
				/ minecraft.method_22683().method_4502();
	}

	private void forceSurvivalInventoryMode(class_310 minecraft) {
		if (minecraft.field_1761 != null) {
			// Changes the client-side mode first; the server-side player is updated below only
			// when method_1576 returns a server and that server knows the player.
			minecraft.field_1761.method_32790(class_1934.field_9215, class_1934.field_9220);
		}

		if (minecraft.method_1576() == null) {
			return;
		}

		class_3222 serverPlayer = minecraft.method_1576().method_3760()
				.method_14602(minecraft.field_1724.method_5667());

		if (serverPlayer == null) {
			return;
		}

		// The server player is changed on the server's thread, which ticks it.
		minecraft.method_1576().execute(() -> serverPlayer.method_7336(class_1934.field_9215));
	}

	private void invokeZeroArgumentMethod(Object owner, String methodName) {
		try {
			Method method = owner.getClass().getDeclaredMethod(methodName);
			method.setAccessible(true);
			method.invoke(owner);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Failed to invoke " + owner.getClass().getSimpleName()
					+ "." + methodName, exception);
		}
	}

	private void moveTo(TestState nextState) {
		this.state = nextState;
		this.stateTicks = 0;
	}

	private String getScreenName(class_437 screen) {
		if (screen == null) {
			return "null";
		}

		return screen.getClass().getName();
	}

	private void succeed(class_310 minecraft, String message) {
		this.log("RESULT: SUCCESS " + message);
		// Calls method_1592 on the client, then moves to COMPLETE; the listener stays registered,
		// but later ticks fall into the empty COMPLETE case.
		minecraft.method_1592();
		this.moveTo(TestState.COMPLETE);
	}

	private void fail(class_310 minecraft, String message, Throwable throwable) {
		// The message can be "null" when the throwable carries no message, so the stack trace
		// printed below is the reliable detail.
		this.log("RESULT: FAILURE " + message);

		if (throwable != null) {
			throwable.printStackTrace(System.out);
		}

		// Exits with status 1 so a script running the client can tell failure from the success
		// path.
		System.exit(1);
	}

	private void log(String message) {
		System.out.println("[guiplus tooltip test] " + message);
	}

	@Environment(EnvType.CLIENT)
	private enum TestState {
		CREATE_TEST_WORLD,
		WAIT_FOR_WORLD_SCREEN,
		WAIT_FOR_WORLD_LOAD,
		WAIT_FOR_INVENTORY_SCREEN,
		WAIT_FOR_TOOLTIP,
		COMPLETE
	}
}
