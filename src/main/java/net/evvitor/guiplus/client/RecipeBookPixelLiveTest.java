/*
 * Drives a client-side check, turned on by an environment variable, that changes the recipe-book
 * panel color and confirms the change shows up in rendered pixels. A single instance registered on
 * the end-of-client-tick event runs a state machine: each tick dispatches on the current state,
 * and each handler either waits, times out with an exception, or advances through moveTo. After a
 * disposable world loads, one branch samples the real inventory screen and the other samples the
 * settings preview, each reading one screen pixel before and after setting a different panel
 * color. A differing pixel ends through succeed, while an unchanged pixel or any throwable exits
 * the process with status 1.
 */
package net.evvitor.guiplus.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1934;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_3222;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_490;
import net.minecraft.class_525;
import net.minecraft.class_5421;
import net.minecraft.class_8100;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionRegion;
import net.evvitor.guiplus.client.inventory.InventoryTextureTintCache;
import net.evvitor.guiplus.client.inventory.RecipeBookGeometry;
import net.evvitor.guiplus.client.screen.SettingsWorkspaceScreen;
import net.evvitor.guiplus.config.InventorySettings;
import net.evvitor.guiplus.config.InventoryTheme;

/**
 * Reproduces the inventory recipe-book panel tint flow against real pixels.
 */
@Environment(EnvType.CLIENT)
public final class RecipeBookPixelLiveTest {
    /**
     * Read once in register; getRequestedTestMode maps its value to a mode or to disabled.
     */
    private static final String ENABLED_ENVIRONMENT_VARIABLE = "GUIPLUS_RECIPE_BOOK_PIXEL_TEST";
    /**
     * The two colors differ, so a tint that follows the panel setting must change the sampled
     * pixel between the before and after captures.
     */
    private static final int VANILLA_PANEL_COLOR = 0xFFC6C6C6;
    private static final int TEST_PANEL_COLOR = 0xFF00D5FF;
    /**
     * Its string form is matched against preview region ids in getRecipeBookPreviewRegion.
     */
    private static final class_2960 RECIPE_BOOK_TEXTURE = class_2960.method_60656("textures/gui/recipe_book.png");

    private final TestMode testMode;
    /**
     * Advanced only through moveTo, which also resets stateTicks.
     */
    private TestState state = TestState.CREATE_TEST_WORLD;
    /**
     * Countdown of ticks to skip after a screen appears or after the color change, letting
     * rendering catch up before a capture; set to 3 on the runtime path and 8 on the preview path.
     */
    private int waitTicks;
    /**
     * Counts capture attempts made while the recipe book or its preview region was absent; reset
     * to 0 just before entering either open-wait state.
     */
    private int missingRecipeBookTicks;
    /**
     * Ticks since entering the current state, which the throttled logs and the timeouts count
     * from.
     */
    private int stateTicks;
    /**
     * Pixel read before the color change and compared with the after capture; equal values mean
     * failure.
     */
    private int beforePixelColor;

    private RecipeBookPixelLiveTest(TestMode testMode) {
        this.testMode = testMode;
    }

    /**
     * Returns early when the variable disables the test, so normal launches register no tick
     * listener.
     */
    public static void register() {
        TestMode testMode = getRequestedTestMode();
        if (testMode == null) {
            return;
        }

        RecipeBookPixelLiveTest liveTest = new RecipeBookPixelLiveTest(testMode);
        ClientTickEvents.END_CLIENT_TICK.register(liveTest::tick);
    }

    private static TestMode getRequestedTestMode() {
        String enabledValue = System.getenv(ENABLED_ENVIRONMENT_VARIABLE);
        // Null, blank or exactly "0" disable the test.
        if (enabledValue == null || enabledValue.isBlank() || "0".equals(enabledValue)) {
            return null;
        }

        // "preview" in any letter case selects the settings preview; any other value, such as "1"
        // or "yes", falls through to the runtime inventory mode.
        if ("preview".equalsIgnoreCase(enabledValue)) {
            return TestMode.SETTINGS_PREVIEW;
        }

        return TestMode.RUNTIME_INVENTORY;
    }

    private void tick(class_310 minecraft) {
        // Counted before dispatch, so a state's first handler call after moveTo sees 1, which is
        // what the stateTicks == 1 log checks rely on.
        stateTicks++;

        try {
            switch (state) {
                case CREATE_TEST_WORLD -> createTestWorld(minecraft);
                case WAIT_FOR_WORLD_SCREEN -> confirmTestWorldCreation(minecraft);
                case WAIT_FOR_WORLD_LOAD -> waitForWorldLoad(minecraft);
                case WAIT_FOR_RUNTIME_INVENTORY_OPEN -> waitForRuntimeInventoryOpen(minecraft);
                case WAIT_FOR_PREVIEW_OPEN -> waitForPreviewOpen(minecraft);
                case WAIT_FOR_RUNTIME_AFTER_CAPTURE -> waitForRuntimeAfterCapture(minecraft);
                case WAIT_FOR_PREVIEW_AFTER_CAPTURE -> waitForPreviewAfterCapture(minecraft);
                case COMPLETE -> {
                    // Completion is handled directly after the pixel read.
                }
            }
        } catch (Throwable throwable) {
            // Any throwable from a handler, including the timeout and reflection exceptions, ends
            // the run through fail.
            fail(minecraft, throwable.getMessage(), throwable);
        }
    }

    private void createTestWorld(class_310 minecraft) {
        if (!(minecraft.field_1755 instanceof class_442)) {
            // Logs on the first tick of the state and on every 100th tick after, so a long wait
            // doesn't flood the output.
            if (stateTicks == 1 || stateTicks % 100 == 0) {
                log("Waiting for TitleScreen, current screen=" + getScreenName(minecraft.field_1755));
            }

            // Gives up after 1200 ticks in this state; the exception reaches fail through tick.
            if (stateTicks > 1200) {
                throw new IllegalStateException("Timed out waiting for TitleScreen, current screen="
                        + getScreenName(minecraft.field_1755));
            }

            return;
        }

        log("Creating disposable flat test world for " + testMode.getDisplayName());
        class_525.method_64248(minecraft, minecraft::method_1592);
        moveTo(TestState.WAIT_FOR_WORLD_SCREEN);
    }

    private void confirmTestWorldCreation(class_310 minecraft) {
        if (minecraft.field_1755 instanceof class_525 createWorldScreen) {
            // Appending the current time in milliseconds gives each run a distinct string.
            createWorldScreen.method_48657().method_48710("GuiPlusRecipeBookPixelTest-" + System.currentTimeMillis());
            createWorldScreen.method_48657().method_48704(class_8100.class_4539.field_20624);
            // Invoked by name through reflection on the screen's own class.
            invokeZeroArgumentMethod(createWorldScreen, "onCreate");
            log("Starting disposable flat test world");
            moveTo(TestState.WAIT_FOR_WORLD_LOAD);
            return;
        }

        if (stateTicks == 1 || stateTicks % 100 == 0) {
            log("Waiting for CreateWorldScreen, current screen=" + getScreenName(minecraft.field_1755));
        }

        if (stateTicks > 600) {
            throw new IllegalStateException("Timed out waiting for CreateWorldScreen, current screen="
                    + getScreenName(minecraft.field_1755));
        }
    }

    private void waitForWorldLoad(class_310 minecraft) {
        // Both field_1724 and field_1687 must be non-null before any of the player or server setup
        // below runs.
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) {
            if (stateTicks == 1 || stateTicks % 100 == 0) {
                log("Waiting for world load, screen=" + getScreenName(minecraft.field_1755)
                        + " player=" + (minecraft.field_1724 != null)
                        + " level=" + (minecraft.field_1687 != null));
            }

            if (stateTicks > 1200) {
                throw new IllegalStateException("Timed out waiting for world load, screen="
                        + getScreenName(minecraft.field_1755));
            }

            return;
        }

        // Runs before the inventory screen is built in either branch.
        forceSurvivalInventoryMode(minecraft);
        minecraft.field_1724.method_3130().method_14884(class_5421.field_25763, true);
        minecraft.field_1724.method_3130().method_30177(class_5421.field_25763, false);

        GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
        runtime.setCustomizationEnabled(true);
        if (testMode == TestMode.RUNTIME_INVENTORY) {
            InventorySettings inventorySettings = runtime.getDisplayedProfile().getInventorySettings();
            // Set before the screen opens, so the before capture is taken with the vanilla color.
            inventorySettings.setPanelColor(VANILLA_PANEL_COLOR);
            // Requests the recipe-book texture from the tint cache with these settings ahead of
            // the before capture.
            InventoryTextureTintCache.getInstance().getGuiTexture(RECIPE_BOOK_TEXTURE, inventorySettings);
            minecraft.method_1507(new class_490(minecraft.field_1724));
            waitTicks = 3;
            missingRecipeBookTicks = 0;
            log("Opening real inventory screen");
            moveTo(TestState.WAIT_FOR_RUNTIME_INVENTORY_OPEN);
            return;
        }
        // In the preview branch, edits go through the editing session instead of the displayed
        // profile that the runtime branch changes directly.
        runtime.openSettings(new class_490(minecraft.field_1724));
        runtime.getEditingSession().applyChange(profile -> {
            InventorySettings inventorySettings = profile.getInventorySettings();
            inventorySettings.setScreenDimTheme(InventoryTheme.CUSTOM);
            inventorySettings.setPanelColor(VANILLA_PANEL_COLOR);
        });
        waitTicks = 8;
        missingRecipeBookTicks = 0;
        log("Opening settings inventory preview screen");
        moveTo(TestState.WAIT_FOR_PREVIEW_OPEN);
    }

    private void waitForRuntimeInventoryOpen(class_310 minecraft) {
        if (!(minecraft.field_1755 instanceof class_490 inventoryScreen)) {
            if (stateTicks == 1 || stateTicks % 100 == 0) {
                log("Waiting for InventoryScreen, current screen=" + getScreenName(minecraft.field_1755));
            }

            if (stateTicks > 600) {
                throw new IllegalStateException("Timed out waiting for InventoryScreen, current screen="
                        + getScreenName(minecraft.field_1755));
            }

            return;
        }

        // The screen must stay open for waitTicks more ticks before sampling.
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        RecipeBookGeometry recipeBookGeometry = getVisibleRecipeBookGeometry(inventoryScreen);
        if (recipeBookGeometry == null) {
            missingRecipeBookTicks++;
            // Up to 10 misses each call method_25423 with the window's scaled width and height and
            // retry next tick; the 11th miss throws.
            if (missingRecipeBookTicks <= 10) {
                inventoryScreen.method_25423(minecraft.method_22683().method_4486(),
                        minecraft.method_22683().method_4502());
                return;
            }

            throw new IllegalStateException("Recipe book never became visible on the real inventory screen");
        }

        // Samples 8 GUI units inside the recipe book's top-left corner; left 100 and top 40 give
        // the GUI point (108, 48).
        beforePixelColor = sampleScreenPixel(minecraft,
                recipeBookGeometry.getRecipeBookLeft() + 8,
                recipeBookGeometry.getRecipeBookTop() + 8);
        log("Before change runtime recipe book pixel color: 0x" + Integer.toUnsignedString(beforePixelColor, 16));

        // Changes the displayed profile directly; the after-capture state then skips three ticks
        // before sampling.
        GuiPlusRuntime.getInstance().getDisplayedProfile().getInventorySettings().setPanelColor(TEST_PANEL_COLOR);
        waitTicks = 3;
        moveTo(TestState.WAIT_FOR_RUNTIME_AFTER_CAPTURE);
    }

    private void waitForPreviewOpen(class_310 minecraft) {
        if (!(minecraft.field_1755 instanceof SettingsWorkspaceScreen settingsWorkspaceScreen)) {
            if (stateTicks == 1 || stateTicks % 100 == 0) {
                log("Waiting for SettingsWorkspaceScreen, current screen=" + getScreenName(minecraft.field_1755));
            }

            if (stateTicks > 600) {
                throw new IllegalStateException("Timed out waiting for SettingsWorkspaceScreen, current screen="
                        + getScreenName(minecraft.field_1755));
            }

            return;
        }

        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        InventoryPreviewSelectionRegion recipeBookRegion = getRecipeBookPreviewRegion(settingsWorkspaceScreen);
        if (recipeBookRegion == null) {
            missingRecipeBookTicks++;
            // No re-init is tried here, unlike the runtime path; the 41st miss throws.
            if (missingRecipeBookTicks > 40) {
                throw new IllegalStateException("Recipe book preview region never appeared on the settings screen");
            }

            return;
        }

        beforePixelColor = samplePreviewRegionPixel(minecraft, recipeBookRegion);
        log("Before change preview recipe book pixel color: 0x" + Integer.toUnsignedString(beforePixelColor, 16));
        GuiPlusRuntime.getInstance().getEditingSession().applyChange(profile ->
                profile.getInventorySettings().setPanelColor(TEST_PANEL_COLOR));
        waitTicks = 8;
        moveTo(TestState.WAIT_FOR_PREVIEW_AFTER_CAPTURE);
    }

    private void waitForRuntimeAfterCapture(class_310 minecraft) {
        // In the after-capture states, a closed screen or a missing recipe book fails at once
        // instead of waiting.
        if (!(minecraft.field_1755 instanceof class_490 inventoryScreen)) {
            throw new IllegalStateException("Inventory screen closed before after-change capture");
        }

        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        RecipeBookGeometry recipeBookGeometry = getVisibleRecipeBookGeometry(inventoryScreen);
        if (recipeBookGeometry == null) {
            throw new IllegalStateException("Recipe book was not visible during after-change capture");
        }

        int afterPixelColor = sampleScreenPixel(minecraft,
                recipeBookGeometry.getRecipeBookLeft() + 8,
                recipeBookGeometry.getRecipeBookTop() + 8);
        log("After change runtime recipe book pixel color: 0x" + Integer.toUnsignedString(afterPixelColor, 16));

        // Only inequality is checked, so any different color counts as success, not specifically
        // the test color.
        if (beforePixelColor == afterPixelColor) {
            fail(minecraft, "Runtime recipe book pixel did not change", null);
            return;
        }

        succeed(minecraft, "Runtime recipe book pixel changed");
    }

    private void waitForPreviewAfterCapture(class_310 minecraft) {
        if (!(minecraft.field_1755 instanceof SettingsWorkspaceScreen settingsWorkspaceScreen)) {
            throw new IllegalStateException("Settings screen closed before preview after-change capture");
        }

        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        InventoryPreviewSelectionRegion recipeBookRegion = getRecipeBookPreviewRegion(settingsWorkspaceScreen);
        if (recipeBookRegion == null) {
            throw new IllegalStateException("Recipe book preview region disappeared before after-change capture");
        }

        int afterPixelColor = samplePreviewRegionPixel(minecraft, recipeBookRegion);
        log("After change preview recipe book pixel color: 0x" + Integer.toUnsignedString(afterPixelColor, 16));

        if (beforePixelColor == afterPixelColor) {
            fail(minecraft, "Preview recipe book pixel did not change", null);
            return;
        }

        succeed(minecraft, "Preview recipe book pixel changed");
    }

    private InventoryPreviewSelectionRegion getRecipeBookPreviewRegion(SettingsWorkspaceScreen settingsWorkspaceScreen) {
        // Read by reflection from a private field of the screen.
        Object fieldValue = getFieldValue(settingsWorkspaceScreen, "inventoryPreviewSelectionRegions");
        if (!(fieldValue instanceof List<?> regions)) {
            return null;
        }

        for (Object regionObject : regions) {
            // Returns the first region whose id contains the texture id and which is at least 24
            // by 24; null when the field isn't a List or nothing matches.
            if (regionObject instanceof InventoryPreviewSelectionRegion region
                    && region.id().contains(RECIPE_BOOK_TEXTURE.toString())
                    && region.width() >= 24
                    && region.height() >= 24) {
                return region;
            }
        }

        return null;
    }

    private Object getFieldValue(Object owner, String fieldName) {
        try {
            // getDeclaredField looks only at the object's runtime class, not its superclasses;
            // reflective lookup and access failures become IllegalStateException.
            Field field = owner.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to read " + owner.getClass().getSimpleName()
                    + "." + fieldName, exception);
        }
    }

    private RecipeBookGeometry getVisibleRecipeBookGeometry(class_437 screen) {
        // Returns the first child of method_25396() that implements RecipeBookGeometry and reports
        // itself visible, or null.
        for (class_364 child : screen.method_25396()) {
            if (child instanceof RecipeBookGeometry recipeBookGeometry
                    && recipeBookGeometry.isRecipeBookVisible()) {
                return recipeBookGeometry;
            }
        }

        return null;
    }

    private int samplePreviewRegionPixel(class_310 minecraft, InventoryPreviewSelectionRegion recipeBookRegion) {
        // Insets the sample by an eighth of the region size, at least 2: a 40-wide region at x 200
        // is sampled at 205. Matched regions are at least 24 wide, so the inset is at least 3.
        int guiX = recipeBookRegion.x() + Math.max(2, recipeBookRegion.width() / 8);
        int guiY = recipeBookRegion.y() + Math.max(2, recipeBookRegion.height() / 8);
        return sampleScreenPixel(minecraft, guiX, guiY);
    }

    private int sampleScreenPixel(class_310 minecraft, int guiX, int guiY) {
        // Single-element arrays let the lambda hand back results, since captured locals must be
        // effectively final.
        int[] sampledPixel = new int[1];
        boolean[] sampled = new boolean[1];
        class_318.method_1663(minecraft.method_1522(), image -> {
            // try-with-resources closes the image once the pixel is read.
            try (class_1011 nativeImage = image) {
                // GUI coordinates are mapped to image pixels through the scaled window size.
                int imageX = scaleToImage(guiX, nativeImage.method_4307(), minecraft.method_22683().method_4486());
                int imageY = scaleToImage(guiY, nativeImage.method_4323(), minecraft.method_22683().method_4502());
                sampledPixel[0] = nativeImage.method_61940(imageX, imageY);
                sampled[0] = true;
            }
        });

        // If the callback hasn't run by the time method_1663 returns, nothing was sampled and this
        // throws.
        if (!sampled[0]) {
            throw new IllegalStateException("Failed to sample recipe book pixel from main render target");
        }

        return sampledPixel[0];
    }

    private int scaleToImage(int guiCoordinate, int imageSize, int guiSize) {
        // Scales in proportion: GUI x 100 with image width 1920 and GUI width 480 gives 100 * 1920
        // / 480 = 400.
        int scaledCoordinate = (int) Math.floor((double) guiCoordinate * imageSize / guiSize);
        if (scaledCoordinate < 0) {
            return 0;
        }

        // Clamps into 0 to imageSize - 1; GUI x 480 in the example above gives 1920 and becomes
        // 1919.
        if (scaledCoordinate >= imageSize) {
            return imageSize - 1;
        }

        return scaledCoordinate;
    }

    private void forceSurvivalInventoryMode(class_310 minecraft) {
        // The client-side change is skipped when field_1761 is null.
        if (minecraft.field_1761 != null) {
            minecraft.field_1761.method_32790(class_1934.field_9215, class_1934.field_9220);
        }

        // Without method_1576() there is no server player to update, so only the client side
        // changes.
        if (minecraft.method_1576() == null) {
            return;
        }

        class_3222 serverPlayer = minecraft.method_1576().method_3760()
                .method_14602(minecraft.field_1724.method_5667());
        // Skips the server change when the id from method_5667() matches no player in
        // method_3760().
        if (serverPlayer == null) {
            return;
        }

        // The server player is changed on the server's thread, which ticks it.
        minecraft.method_1576().execute(() -> serverPlayer.method_7336(class_1934.field_9215));
    }

    private void invokeZeroArgumentMethod(Object owner, String methodName) {
        try {
            // getDeclaredMethod finds only a parameterless method declared on the runtime class
            // itself.
            Method method = owner.getClass().getDeclaredMethod(methodName);
            method.setAccessible(true);
            method.invoke(owner);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to invoke " + owner.getClass().getSimpleName()
                    + "." + methodName, exception);
        }
    }

    /**
     * Resetting stateTicks makes each state's timeout and log throttle count from its own entry.
     */
    private void moveTo(TestState nextState) {
        state = nextState;
        stateTicks = 0;
    }

    private String getScreenName(class_437 screen) {
        return screen == null ? "null" : screen.getClass().getName();
    }

    /**
     * Calls method_1592 and parks the machine in COMPLETE, whose tick branch does nothing.
     */
    private void succeed(class_310 minecraft, String message) {
        log("RESULT: SUCCESS " + message);
        minecraft.method_1592();
        moveTo(TestState.COMPLETE);
    }

    /**
     * Prints any stack trace to standard output after the result line and ends the JVM with status
     * 1, so no later state runs.
     */
    private void fail(class_310 minecraft, String message, Throwable throwable) {
        log("RESULT: FAILURE " + message);
        if (throwable != null) {
            throwable.printStackTrace(System.out);
        }

        System.exit(1);
    }

    private void log(String message) {
        // Every line carries a fixed prefix and goes to standard output.
        System.out.println("[guiplus recipe book pixel test] " + message);
    }

    /**
     * Chosen by getRequestedTestMode; the display name appears only in the world-creation log
     * line.
     */
    @Environment(EnvType.CLIENT)
    private enum TestMode {
        RUNTIME_INVENTORY("runtime inventory"),
        SETTINGS_PREVIEW("settings preview");

        private final String displayName;

        TestMode(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Runtime mode passes through the first three states, then WAIT_FOR_RUNTIME_INVENTORY_OPEN and
     * WAIT_FOR_RUNTIME_AFTER_CAPTURE; preview mode takes the two PREVIEW states instead.
     */
    @Environment(EnvType.CLIENT)
    private enum TestState {
        /** Creates the disposable flat world used for the test. */
        CREATE_TEST_WORLD,
        /** Waits for the world creation screen and confirms it. */
        WAIT_FOR_WORLD_SCREEN,
        /** Waits until the integrated server and player have loaded. */
        WAIT_FOR_WORLD_LOAD,
        /** Checks the runtime screen by waiting for InventoryScreen. */
        WAIT_FOR_RUNTIME_INVENTORY_OPEN,
        /** Waits for the settings screen during the preview diagnostic. */
        WAIT_FOR_PREVIEW_OPEN,
        /** Captures after the runtime tint change. */
        WAIT_FOR_RUNTIME_AFTER_CAPTURE,
        /** Captures after the preview tint change. */
        WAIT_FOR_PREVIEW_AFTER_CAPTURE,
        /** Terminal state. */
        COMPLETE
    }
}
