/*
 * Runs an opt-in end-to-end check inside a live client: a per-tick state machine moves from the
 * title screen through creating a disposable world, opens a chest-like screen, sends it a G key
 * press, then inspects the SettingsWorkspaceScreen that should follow. Each tick dispatches on
 * state, and moveTo advances the state while resetting the per-state tick counter that drives the
 * timeouts. Private fields of the settings screen and its preview renderer are read by reflection
 * and compared by reference with the chest screen the test opened. Any throwable ends the process
 * with exit status 1; success logs a result line and parks the machine in COMPLETE.
 */
package net.evvitor.guiplus.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_11908;
import net.minecraft.class_1277;
import net.minecraft.class_1707;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_476;
import net.minecraft.class_525;
import net.minecraft.class_8100;
import net.evvitor.guiplus.client.screen.SettingsWorkspaceScreen;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class ContainerScreenOpenSettingsLiveTest {
    private static final String ENABLED_ENVIRONMENT_VARIABLE = "GUIPLUS_CONTAINER_G_TEST";

    /**
     * Current step; only moveTo changes it after this initial value.
     */
    private TestState state = TestState.CREATE_TEST_WORLD;
    /**
     * Ticks spent in the current state, starting at 1 on the first tick after moveTo; limits such
     * as 1200 (about a minute at 20 ticks per second) turn a stall into a timeout.
     */
    private int stateTicks;
    /**
     * Settle delay counted down before acting; it is set explicitly and, unlike stateTicks, is not
     * reset by moveTo.
     */
    private int waitTicks;
    /**
     * The exact screen instance the test opened; later checks use reference equality, so an equal
     * but different screen fails.
     */
    private class_476 chestScreen;

    /**
     * Each call that passes the check hooks a new instance, with its own fresh state, into the
     * end-of-tick event.
     */
    public static void register() {
        String enabledValue = System.getenv(ENABLED_ENVIRONMENT_VARIABLE);
        // Only unset, blank or exactly "0" disable the test, so a value such as "false" still
        // enables it.
        if (enabledValue == null || enabledValue.isBlank() || "0".equals(enabledValue)) {
            return;
        }

        ContainerScreenOpenSettingsLiveTest liveTest = new ContainerScreenOpenSettingsLiveTest();
        ClientTickEvents.END_CLIENT_TICK.register(liveTest::tick);
    }

    /**
     * The counter is bumped before dispatch, so a handler sees stateTicks = 1 on its first run;
     * Throwable is caught so errors as well as exceptions reach fail, and a null message is logged
     * as "null".
     */
    private void tick(class_310 minecraft) {
        this.stateTicks++;
        try {
            switch (this.state) {
                case CREATE_TEST_WORLD -> createTestWorld(minecraft);
                case WAIT_FOR_WORLD_SCREEN -> confirmTestWorldCreation(minecraft);
                case WAIT_FOR_WORLD_LOAD -> waitForWorldLoad(minecraft);
                case WAIT_FOR_CHEST_SCREEN -> waitForChestScreen(minecraft);
                case WAIT_FOR_SETTINGS_SCREEN -> waitForSettingsScreen(minecraft);
                // Terminal state: ticks keep arriving but do nothing.
                case COMPLETE -> {
                }
            }
        } catch (Throwable throwable) {
            fail(minecraft, throwable.getMessage(), throwable);
        }
    }

    /**
     * Polls until the current screen is a class_442, the TitleScreen named in the timeout message;
     * with the limit of 1200 it gives up on the 1201st tick.
     */
    private void createTestWorld(class_310 minecraft) {
        if (!(minecraft.field_1755 instanceof class_442)) {
            if (this.stateTicks > 1200) {
                throw new IllegalStateException("Timed out waiting for TitleScreen, current screen=" + getScreenName(minecraft.field_1755));
            }
            return;
        }

        log("Creating disposable test world for container G-key test");
        class_525.method_64248(minecraft, minecraft::method_1592);
        moveTo(TestState.WAIT_FOR_WORLD_SCREEN);
    }

    /**
     * Waits up to 600 ticks for a class_525 to become current, then fills its method_48657 values,
     * triggers onCreate and moves on within the same tick.
     */
    private void confirmTestWorldCreation(class_310 minecraft) {
        if (minecraft.field_1755 instanceof class_525 createWorldScreen) {
            // The millisecond suffix makes this string differ on every run.
            createWorldScreen.method_48657().method_48710("GuiPlusContainerGTest-" + System.currentTimeMillis());
            createWorldScreen.method_48657().method_48704(class_8100.class_4539.field_20624);
            // getDeclaredMethod searches only the runtime class, so onCreate must be declared
            // there or the wrapped exception ends the test.
            invokeZeroArgumentMethod(createWorldScreen, "onCreate");
            moveTo(TestState.WAIT_FOR_WORLD_LOAD);
            return;
        }

        if (this.stateTicks > 600) {
            throw new IllegalStateException("Timed out waiting for CreateWorldScreen, current screen=" + getScreenName(minecraft.field_1755));
        }
    }

    /**
     * Loaded means field_1724 and field_1687 are both non-null; until then only the 1200-tick
     * limit is checked.
     */
    private void waitForWorldLoad(class_310 minecraft) {
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) {
            if (this.stateTicks > 1200) {
                throw new IllegalStateException("Timed out waiting for world load, screen=" + getScreenName(minecraft.field_1755));
            }
            return;
        }

        // The server-side part of the mode change is only queued, so it may land a few ticks
        // later, inside the settle delay set below.
        forceSurvivalInventoryMode(minecraft);
        GuiPlusRuntime.getInstance().setCustomizationEnabled(true);
        this.chestScreen = createChestScreen(minecraft);
        minecraft.method_1507(this.chestScreen);
        // G is pressed on the fifth tick the chest screen is current: 4, 3, 2, 1 are counted down,
        // then 0 acts.
        this.waitTicks = 4;
        moveTo(TestState.WAIT_FOR_CHEST_SCREEN);
    }

    /**
     * The 200-tick limit applies only while another screen is current; once the chest screen
     * shows, the countdown runs without a limit.
     */
    private void waitForChestScreen(class_310 minecraft) {
        if (minecraft.field_1755 != this.chestScreen) {
            if (this.stateTicks > 200) {
                throw new IllegalStateException("Timed out waiting for ContainerScreen, current screen=" + getScreenName(minecraft.field_1755));
            }
            return;
        }

        if (this.waitTicks > 0) {
            this.waitTicks--;
            return;
        }

        // The key goes straight to the screen's method_25404 with only the key code set; a false
        // result means the screen did not claim G and fails the test at once.
        boolean handled = this.chestScreen.method_25404(new class_11908(GLFW.GLFW_KEY_G, 0, 0));
        if (!handled) {
            throw new IllegalStateException("ContainerScreen.keyPressed returned false for G");
        }

        // Three idle ticks, then the next state inspects the screen exactly once, with no polling
        // or timeout.
        this.waitTicks = 3;
        moveTo(TestState.WAIT_FOR_SETTINGS_SCREEN);
    }

    /**
     * After the countdown it checks in order that the current screen is a SettingsWorkspaceScreen,
     * that its parentScreen is the chest screen, and that the preview targets the chest screen;
     * the first mismatch throws.
     */
    private void waitForSettingsScreen(class_310 minecraft) {
        if (this.waitTicks > 0) {
            this.waitTicks--;
            return;
        }

        if (!(minecraft.field_1755 instanceof SettingsWorkspaceScreen settingsWorkspaceScreen)) {
            throw new IllegalStateException("Expected SettingsWorkspaceScreen after pressing G, current screen=" + getScreenName(minecraft.field_1755));
        }

        class_437 parentScreen = getParentScreen(settingsWorkspaceScreen);
        if (parentScreen != this.chestScreen) {
            throw new IllegalStateException("SettingsWorkspaceScreen parent screen did not preserve the chest screen");
        }

        class_437 previewScreen = getInventoryPreviewScreen(settingsWorkspaceScreen);
        if (previewScreen != this.chestScreen) {
            // activePage is read only to enrich the failure message.
            Object activePage = getActivePage(settingsWorkspaceScreen);
            throw new IllegalStateException("SettingsWorkspaceScreen preview did not target the chest screen. activePage="
                    + activePage + " previewScreen=" + getScreenName(previewScreen));
        }

        succeed(minecraft, "Pressing G on a chest-like container screen opened the settings workspace and previewed that chest screen");
    }

    /**
     * The same method_31548 result feeds both the menu and the screen; the title string only
     * labels it.
     */
    private class_476 createChestScreen(class_310 minecraft) {
        class_1707 chestMenu = class_1707.method_19245(0, minecraft.field_1724.method_31548(), new class_1277(27));
        return new class_476(chestMenu, minecraft.field_1724.method_31548(), class_2561.method_43470("GuiPlus Container Test"));
    }

    /**
     * A missing or renamed parentScreen field becomes an IllegalStateException and is reported
     * through tick.
     */
    private class_437 getParentScreen(SettingsWorkspaceScreen settingsWorkspaceScreen) {
        try {
            Field parentScreenField = SettingsWorkspaceScreen.class.getDeclaredField("parentScreen");
            parentScreenField.setAccessible(true);
            return (class_437) parentScreenField.get(settingsWorkspaceScreen);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to read SettingsWorkspaceScreen.parentScreen", exception);
        }
    }

    /**
     * Two hops: the renderer is read from SettingsWorkspaceScreen, then inventoryScreen is looked
     * up on the renderer's runtime class, so the field must be declared on that exact class. A
     * null renderer throws NullPointerException at getClass, which escapes this catch but still
     * reaches tick's.
     */
    private class_437 getInventoryPreviewScreen(SettingsWorkspaceScreen settingsWorkspaceScreen) {
        try {
            Field inventoryPreviewRendererField = SettingsWorkspaceScreen.class.getDeclaredField("inventoryPreviewRenderer");
            inventoryPreviewRendererField.setAccessible(true);
            Object inventoryPreviewRenderer = inventoryPreviewRendererField.get(settingsWorkspaceScreen);
            Field inventoryScreenField = inventoryPreviewRenderer.getClass().getDeclaredField("inventoryScreen");
            inventoryScreenField.setAccessible(true);
            return (class_437) inventoryScreenField.get(inventoryPreviewRenderer);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to read VanillaInventoryPreviewRenderer.inventoryScreen", exception);
        }
    }

    /**
     * Returned as Object because it only feeds a message.
     */
    private Object getActivePage(SettingsWorkspaceScreen settingsWorkspaceScreen) {
        try {
            Field activePageField = SettingsWorkspaceScreen.class.getDeclaredField("activePage");
            activePageField.setAccessible(true);
            return activePageField.get(settingsWorkspaceScreen);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to read SettingsWorkspaceScreen.activePage", exception);
        }
    }

    /**
     * Changes the mode on both sides: through field_1761 on the client, passing field_9215 then
     * field_9220, and on the server player found through method_1576. Each step is skipped on
     * null: no field_1761, no method_1576 result, or no server player for the client player's
     * method_5667 value.
     */
    private void forceSurvivalInventoryMode(class_310 minecraft) {
        if (minecraft.field_1761 != null) {
            minecraft.field_1761.method_32790(class_1934.field_9215, class_1934.field_9220);
        }

        if (minecraft.method_1576() == null) {
            return;
        }

        class_3222 serverPlayer = minecraft.method_1576().method_3760().method_14602(minecraft.field_1724.method_5667());
        if (serverPlayer == null) {
            return;
        }

        // The server player is changed on the server's thread, which ticks it.
        minecraft.method_1576().execute(() -> serverPlayer.method_7336(class_1934.field_9215));
    }

    /**
     * InvocationTargetException, which wraps anything onCreate throws, is also a
     * ReflectiveOperationException, so failures inside the call are wrapped the same way.
     */
    private void invokeZeroArgumentMethod(Object owner, String methodName) {
        try {
            Method method = owner.getClass().getDeclaredMethod(methodName);
            method.setAccessible(true);
            method.invoke(owner);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to invoke " + owner.getClass().getSimpleName() + "." + methodName, exception);
        }
    }

    /**
     * Resetting stateTicks here gives every state its own timeout budget.
     */
    private void moveTo(TestState nextState) {
        this.state = nextState;
        this.stateTicks = 0;
    }

    /**
     * Fully qualified runtime class name; a null screen prints as "null".
     */
    private String getScreenName(class_437 screen) {
        if (screen == null) {
            return "null";
        }
        return screen.getClass().getName();
    }

    /**
     * The process is not exited here; after method_1592 the machine sits in COMPLETE.
     */
    private void succeed(class_310 minecraft, String message) {
        log("RESULT: SUCCESS " + message);
        minecraft.method_1592();
        moveTo(TestState.COMPLETE);
    }

    /**
     * The stack trace goes to standard output beside the result line, and exit status 1 marks the
     * run as failed.
     */
    private void fail(class_310 minecraft, String message, Throwable throwable) {
        log("RESULT: FAILURE " + message);
        if (throwable != null) {
            throwable.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private void log(String message) {
        System.out.println("[guiplus container g test] " + message);
    }

    /**
     * Handlers advance through these in declaration order, and only succeed enters COMPLETE.
     */
    @Environment(EnvType.CLIENT)
    private enum TestState {
        CREATE_TEST_WORLD,
        WAIT_FOR_WORLD_SCREEN,
        WAIT_FOR_WORLD_LOAD,
        WAIT_FOR_CHEST_SCREEN,
        WAIT_FOR_SETTINGS_SCREEN,
        COMPLETE
    }
}
