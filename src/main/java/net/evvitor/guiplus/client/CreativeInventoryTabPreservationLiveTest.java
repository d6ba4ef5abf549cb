/*
 * Checks in a live client, only when an environment variable enables it, that pressing G on a
 * creative inventory screen opens the settings workspace on its INVENTORY page without changing
 * the selected creative tab. A tick-driven state machine waits for class_442, creates a disposable
 * world through class_525, waits for load, switches modes, then opens a locally built class_481.
 * Before G it selects one fixed tab through CreativeInventoryTabGeometry and reads it back;
 * afterwards it compares that tab by reference against the original screen and, when the preview
 * is itself a class_481, against the preview. Reflection reads private SettingsWorkspaceScreen
 * fields, and any failure ends the process with status 1.
 */
package net.evvitor.guiplus.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_11908;
import net.minecraft.class_1761;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_481;
import net.minecraft.class_525;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8100;
import net.evvitor.guiplus.client.inventory.CreativeInventoryTabGeometry;
import net.evvitor.guiplus.client.screen.SettingsPage;
import net.evvitor.guiplus.client.screen.SettingsWorkspaceScreen;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class CreativeInventoryTabPreservationLiveTest {
    private static final String ENABLED_ENVIRONMENT_VARIABLE = "GUIPLUS_CREATIVE_G_TEST";

    /**
     * Only moveTo changes this after the initial value.
     */
    private TestState state = TestState.CREATE_TEST_WORLD;
    /**
     * Per-state tick count, reset to 0 by moveTo and incremented before each dispatch, so a 1200
     * limit fails on the 1201st tick.
     */
    private int stateTicks;
    /**
     * Countdown of idle ticks before acting; moveTo leaves it alone.
     */
    private int waitTicks;
    /**
     * The instance that was opened and then checked as parent; compared with != rather than
     * equals.
     */
    private class_481 creativeInventoryScreen;
    /**
     * Resolved once from field_44687; every later tab check compares against this same object.
     */
    private class_1761 selectedCreativeTab;

    /**
     * Registers a fresh instance per call, so calling twice would run two independent state
     * machines.
     */
    public static void register() {
        String enabledValue = System.getenv(ENABLED_ENVIRONMENT_VARIABLE);
        // A value such as "false" still enables the test; only unset, blank or "0" skip it.
        if (enabledValue == null || enabledValue.isBlank() || "0".equals(enabledValue)) {
            return;
        }

        CreativeInventoryTabPreservationLiveTest liveTest = new CreativeInventoryTabPreservationLiveTest();
        ClientTickEvents.END_CLIENT_TICK.register(liveTest::tick);
    }

    /**
     * Handlers throw to fail; Throwable is caught so errors, not just exceptions, end the run
     * through fail.
     */
    private void tick(class_310 minecraft) {
        this.stateTicks++;
        try {
            switch (this.state) {
                case CREATE_TEST_WORLD -> createTestWorld(minecraft);
                case WAIT_FOR_WORLD_SCREEN -> confirmTestWorldCreation(minecraft);
                case WAIT_FOR_WORLD_LOAD -> waitForWorldLoad(minecraft);
                case WAIT_FOR_CREATIVE_SCREEN -> waitForCreativeScreen(minecraft);
                case WAIT_FOR_SETTINGS_SCREEN -> waitForSettingsScreen(minecraft);
                // Nothing further happens once the run has succeeded.
                case COMPLETE -> {
                }
            }
        } catch (Throwable throwable) {
            fail(minecraft, throwable.getMessage(), throwable);
        }
    }

    /**
     * Waits up to 1200 ticks for the class_442 screen before starting world creation.
     */
    private void createTestWorld(class_310 minecraft) {
        if (!(minecraft.field_1755 instanceof class_442)) {
            if (this.stateTicks > 1200) {
                throw new IllegalStateException("Timed out waiting for TitleScreen, current screen=" + getScreenName(minecraft.field_1755));
            }
            return;
        }

        log("Creating disposable test world for creative G-key test");
        // minecraft::method_1592 is passed as the second argument; succeed calls the same method
        // at the end.
        class_525.method_64248(minecraft, minecraft::method_1592);
        moveTo(TestState.WAIT_FOR_WORLD_SCREEN);
    }

    /**
     * Gives class_525 up to 600 ticks to appear, then configures it and moves on within the same
     * tick.
     */
    private void confirmTestWorldCreation(class_310 minecraft) {
        if (minecraft.field_1755 instanceof class_525 createWorldScreen) {
            createWorldScreen.method_48657().method_48710("GuiPlusCreativeGTest-" + System.currentTimeMillis());
            // This test passes field_20626 where the container test passes field_20624.
            createWorldScreen.method_48657().method_48704(class_8100.class_4539.field_20626);
            // getDeclaredMethod looks only at the exact runtime class, so a subclass without its
            // own onCreate fails here.
            invokeZeroArgumentMethod(createWorldScreen, "onCreate");
            moveTo(TestState.WAIT_FOR_WORLD_LOAD);
            return;
        }

        if (this.stateTicks > 600) {
            throw new IllegalStateException("Timed out waiting for CreateWorldScreen, current screen=" + getScreenName(minecraft.field_1755));
        }
    }

    /**
     * Both field_1724 and field_1687 must be non-null; the constructor below dereferences
     * field_1724, so the order matters.
     */
    private void waitForWorldLoad(class_310 minecraft) {
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) {
            if (this.stateTicks > 1200) {
                throw new IllegalStateException("Timed out waiting for world load, screen=" + getScreenName(minecraft.field_1755));
            }
            return;
        }

        // Mode change and customization come before the screen exists; the server-side mode change
        // is only queued and may apply during the four settle ticks.
        forceCreativeInventoryMode(minecraft);
        GuiPlusRuntime.getInstance().setCustomizationEnabled(true);
        this.creativeInventoryScreen = new class_481(
                minecraft.field_1724,
                minecraft.field_1724.field_3944.method_45735(),
                minecraft.field_1690.method_47395().method_41753()
        );
        // Fixing the target tab here, before the screen is shown, lets the later checks name the
        // expected tab in their messages.
        this.selectedCreativeTab = class_7923.field_44687.method_31140(class_7706.field_40195);
        minecraft.method_1507(this.creativeInventoryScreen);
        // Four idle ticks once the screen is current: counted 4, 3, 2, 1, and on the fifth the tab
        // is selected and G sent.
        this.waitTicks = 4;
        moveTo(TestState.WAIT_FOR_CREATIVE_SCREEN);
    }

    /**
     * The 200-tick limit covers only the wait for this exact screen; the countdown after that has
     * no limit.
     */
    private void waitForCreativeScreen(class_310 minecraft) {
        if (minecraft.field_1755 != this.creativeInventoryScreen) {
            if (this.stateTicks > 200) {
                throw new IllegalStateException("Timed out waiting for CreativeModeInventoryScreen, current screen=" + getScreenName(minecraft.field_1755));
            }
            return;
        }

        if (this.waitTicks > 0) {
            this.waitTicks--;
            return;
        }

        // The class_481 runtime class must implement this interface, or the tab cannot be selected
        // or read.
        if (!(this.creativeInventoryScreen instanceof CreativeInventoryTabGeometry creativeInventoryTabGeometry)) {
            throw new IllegalStateException("CreativeModeInventoryScreen did not implement CreativeInventoryTabGeometry");
        }

        creativeInventoryTabGeometry.selectCreativeInventoryTab(this.selectedCreativeTab);
        // Reading the tab back confirms the selection took effect, so a later mismatch can only
        // come from the G press.
        if (creativeInventoryTabGeometry.getSelectedCreativeInventoryTab() != this.selectedCreativeTab) {
            throw new IllegalStateException("Failed to select the target creative tab before pressing G");
        }

        // Only the key code is set; the other two arguments are 0. False means the screen declined
        // G.
        boolean handled = this.creativeInventoryScreen.method_25404(new class_11908(GLFW.GLFW_KEY_G, 0, 0));
        if (!handled) {
            throw new IllegalStateException("CreativeModeInventoryScreen.keyPressed returned false for G");
        }

        // Ten idle ticks here, compared with three in the container test, before the single
        // inspection.
        this.waitTicks = 10;
        moveTo(TestState.WAIT_FOR_SETTINGS_SCREEN);
    }

    /**
     * Checks in order: current screen type, parent identity, INVENTORY page, tab unchanged on the
     * original screen, and tab unchanged on a creative preview; the first mismatch throws, and
     * there is no timeout.
     */
    private void waitForSettingsScreen(class_310 minecraft) {
        if (this.waitTicks > 0) {
            this.waitTicks--;
            return;
        }

        if (!(minecraft.field_1755 instanceof SettingsWorkspaceScreen settingsWorkspaceScreen)) {
            throw new IllegalStateException("Expected SettingsWorkspaceScreen after pressing G, current screen=" + getScreenName(minecraft.field_1755));
        }

        // The parent must be the very instance opened earlier, not a rebuilt creative screen.
        class_437 parentScreen = getParentScreen(settingsWorkspaceScreen);
        if (parentScreen != this.creativeInventoryScreen) {
            throw new IllegalStateException("SettingsWorkspaceScreen parent screen did not preserve the creative inventory screen");
        }

        SettingsPage activePage = getActivePage(settingsWorkspaceScreen);
        if (activePage != SettingsPage.INVENTORY) {
            throw new IllegalStateException("Pressing G on a creative inventory screen opened page " + activePage + " instead of INVENTORY");
        }

        // Rechecked rather than reusing the earlier pattern variable, which is scoped to the other
        // method.
        if (!(this.creativeInventoryScreen instanceof CreativeInventoryTabGeometry creativeInventoryTabGeometry)) {
            throw new IllegalStateException("CreativeModeInventoryScreen lost CreativeInventoryTabGeometry after opening settings");
        }

        // Reads the tab from the original screen, which sits behind the settings workspace as its
        // parent.
        class_1761 activeCreativeTab = creativeInventoryTabGeometry.getSelectedCreativeInventoryTab();
        if (activeCreativeTab != this.selectedCreativeTab) {
            throw new IllegalStateException("Pressing G changed the selected creative tab from " + getCreativeTabName(this.selectedCreativeTab)
                    + " to " + getCreativeTabName(activeCreativeTab));
        }

        // When the preview is not a class_481 (including null), the preview tab check is skipped
        // and the test can still pass.
        class_437 previewScreen = getInventoryPreviewScreen(settingsWorkspaceScreen);
        if (previewScreen instanceof class_481 creativePreviewScreen) {
            // A class_481 preview must also implement the interface; without it the tab cannot be
            // compared and the test fails.
            if (!(creativePreviewScreen instanceof CreativeInventoryTabGeometry previewCreativeInventoryTabGeometry)) {
                throw new IllegalStateException("Creative inventory preview screen did not expose CreativeInventoryTabGeometry");
            }
            class_1761 previewCreativeTab = previewCreativeInventoryTabGeometry.getSelectedCreativeInventoryTab();
            if (previewCreativeTab != this.selectedCreativeTab) {
                throw new IllegalStateException("Creative inventory preview changed to tab "
                        + getCreativeTabName(previewCreativeTab)
                        + " instead of preserving " + getCreativeTabName(this.selectedCreativeTab));
            }
        }

        succeed(minecraft, "Pressing G on a creative inventory tab preserved the selected creative tab and opened inventory editing");
    }

    /**
     * Used only in failure messages; null becomes "null" instead of throwing.
     */
    private String getCreativeTabName(class_1761 creativeModeTab) {
        if (creativeModeTab == null) {
            return "null";
        }
        // Renders the tab as the string form of what field_44687.method_10221 returns for it.
        return class_7923.field_44687.method_10221(creativeModeTab).toString();
    }

    /**
     * A missing parentScreen field surfaces as IllegalStateException through tick.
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
     * The cast throws ClassCastException if the field holds something else, which also reaches
     * tick's catch.
     */
    private SettingsPage getActivePage(SettingsWorkspaceScreen settingsWorkspaceScreen) {
        try {
            Field activePageField = SettingsWorkspaceScreen.class.getDeclaredField("activePage");
            activePageField.setAccessible(true);
            return (SettingsPage) activePageField.get(settingsWorkspaceScreen);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to read SettingsWorkspaceScreen.activePage", exception);
        }
    }

    /**
     * The second lookup uses the renderer's runtime class, so inventoryScreen must be declared on
     * that exact class; a null renderer fails at getClass with NullPointerException.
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
     * Mirrors the survival helper with the constants swapped: the client call passes field_9220
     * then field_9215, and the server player gets field_9220. Each side is skipped when its object
     * is null.
     */
    private void forceCreativeInventoryMode(class_310 minecraft) {
        if (minecraft.field_1761 != null) {
            minecraft.field_1761.method_32790(class_1934.field_9220, class_1934.field_9215);
        }

        if (minecraft.method_1576() == null) {
            return;
        }

        class_3222 serverPlayer = minecraft.method_1576().method_3760().method_14602(minecraft.field_1724.method_5667());
        if (serverPlayer == null) {
            return;
        }

        // The server player is changed on the server's thread, which ticks it.
        minecraft.method_1576().execute(() -> serverPlayer.method_7336(class_1934.field_9220));
    }

    /**
     * Exceptions thrown inside the invoked method come back as InvocationTargetException, a
     * ReflectiveOperationException, and are wrapped like lookup failures.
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
     * Gives each new state a fresh timeout budget by zeroing stateTicks.
     */
    private void moveTo(TestState nextState) {
        this.state = nextState;
        this.stateTicks = 0;
    }

    /**
     * Prints the fully qualified class name so timeout messages show exactly which screen was
     * current.
     */
    private String getScreenName(class_437 screen) {
        if (screen == null) {
            return "null";
        }
        return screen.getClass().getName();
    }

    /**
     * No exit here; the machine stops in COMPLETE after method_1592.
     */
    private void succeed(class_310 minecraft, String message) {
        log("RESULT: SUCCESS " + message);
        minecraft.method_1592();
        moveTo(TestState.COMPLETE);
    }

    /**
     * Exit status 1 lets whatever launched the client see the failure; the trace is printed to
     * standard output with the result line.
     */
    private void fail(class_310 minecraft, String message, Throwable throwable) {
        log("RESULT: FAILURE " + message);
        if (throwable != null) {
            throwable.printStackTrace(System.out);
        }
        System.exit(1);
    }

    /**
     * The prefix differs from the container test's so interleaved output can be told apart.
     */
    private void log(String message) {
        System.out.println("[guiplus creative g test] " + message);
    }

    /**
     * Entered in declaration order, with COMPLETE reached only through succeed.
     */
    @Environment(EnvType.CLIENT)
    private enum TestState {
        CREATE_TEST_WORLD,
        WAIT_FOR_WORLD_SCREEN,
        WAIT_FOR_WORLD_LOAD,
        WAIT_FOR_CREATIVE_SCREEN,
        WAIT_FOR_SETTINGS_SCREEN,
        COMPLETE
    }
}
