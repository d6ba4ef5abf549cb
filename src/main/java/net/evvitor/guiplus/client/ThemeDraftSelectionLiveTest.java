/*
 * Runs a one-shot, tick-driven end-to-end check of the settings screen. When an environment
 * variable enables it, the check creates a throwaway world, opens the settings workspace with a
 * CUSTOM dim theme, clears the preview-region selection and clicks a palette swatch whose color
 * differs from the current one. A state machine, advanced once per client tick, moves through
 * world creation, world load, the settings-screen wait and the after-click capture, and each state
 * has a timeout counted from when it was entered. Before and after the click it records the
 * selected color and the value and channel slider marker positions, reaching private screen
 * members by reflection, and then logs a RESULT line.
 */
package net.evvitor.guiplus.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_490;
import net.minecraft.class_525;
import net.minecraft.class_8100;
import net.evvitor.guiplus.client.screen.InventoryEditorLayout;
import net.evvitor.guiplus.client.screen.SettingsWorkspaceScreen;
import net.evvitor.guiplus.client.screen.ThemeColorEditor;
import net.evvitor.guiplus.client.screen.UiRect;
import net.evvitor.guiplus.config.InventoryTheme;

@Environment(EnvType.CLIENT)
public final class ThemeDraftSelectionLiveTest {
    /**
     * Any value other than unset, blank or exactly "0" turns the test on, so "1" and "false" both
     * enable it.
     */
    private static final String ENABLED_ENVIRONMENT_VARIABLE = "GUIPLUS_THEME_DRAFT_TEST";

    /**
     * The state changes only through moveTo, which also resets stateTicks.
     */
    private TestState state = TestState.CREATE_TEST_WORLD;
    /**
     * Counts ticks spent in the current state and is compared against each state's limit of 1200
     * or 600.
     */
    private int stateTicks;
    /**
     * A countdown inside a state that lets the screen settle before it is read; it is set just
     * before the state is entered and drops by one per tick.
     */
    private int waitTicks;
    /**
     * Before and after snapshots are compared in waitForAfterSelection; colors are packed ints and
     * are logged as unsigned hex.
     */
    private int beforeColor;
    private int afterColor;
    private int beforeValueMarkerY;
    private int afterValueMarkerY;
    /**
     * Holds four slider X positions, one for each channel index from 0 to 3, computed from the
     * color's RGB-mode channels.
     */
    private int[] beforeChannelMarkerXs;
    private int[] afterChannelMarkerXs;

    /**
     * Only when the test is enabled does this create an instance and hook tick to the end of every
     * client tick; all progress lives in that instance.
     */
    public static void register() {
        String enabledValue = System.getenv(ENABLED_ENVIRONMENT_VARIABLE);
        if (enabledValue == null || enabledValue.isBlank() || "0".equals(enabledValue)) {
            return;
        }

        ThemeDraftSelectionLiveTest liveTest = new ThemeDraftSelectionLiveTest();
        ClientTickEvents.END_CLIENT_TICK.register(liveTest::tick);
    }

    /**
     * stateTicks is incremented before dispatch, so the first tick in a new state sees 1. Any
     * Throwable from a step, including timeouts and reflection errors, goes to fail, which exits
     * the process.
     */
    private void tick(class_310 minecraft) {
        stateTicks++;
        try {
            switch (state) {
                case CREATE_TEST_WORLD -> createTestWorld(minecraft);
                case WAIT_FOR_WORLD_SCREEN -> confirmTestWorldCreation(minecraft);
                case WAIT_FOR_WORLD_LOAD -> waitForWorldLoad(minecraft);
                case WAIT_FOR_SETTINGS_SCREEN -> waitForSettingsScreen(minecraft);
                case WAIT_FOR_AFTER_SELECTION -> waitForAfterSelection(minecraft);
                // The listener stays registered after completion; this case just ignores later
                // ticks.
                case COMPLETE -> {
                }
            }
        } catch (Throwable throwable) {
            // getMessage can be null for exceptions created without a message, and the log then
            // reads "FAILURE null".
            fail(minecraft, throwable.getMessage(), throwable);
        }
    }

    /**
     * Waits up to 1200 ticks for the screen to be a class_442, then calls method_64248 with
     * method_1592 as its callback and moves on; the next state checks that a class_525 screen
     * actually appeared.
     */
    private void createTestWorld(class_310 minecraft) {
        if (!(minecraft.field_1755 instanceof class_442)) {
            if (stateTicks > 1200) {
                throw new IllegalStateException("Timed out waiting for TitleScreen, current screen=" + getScreenName(minecraft.field_1755));
            }
            return;
        }

        log("Creating disposable test world for theme draft selection");
        class_525.method_64248(minecraft, minecraft::method_1592);
        moveTo(TestState.WAIT_FOR_WORLD_SCREEN);
    }

    /**
     * Once the screen is a class_525, it sets a name made unique by the current millisecond, sets
     * field_20624 via method_48704, triggers creation and then waits up to 600 ticks.
     */
    private void confirmTestWorldCreation(class_310 minecraft) {
        if (minecraft.field_1755 instanceof class_525 createWorldScreen) {
            createWorldScreen.method_48657().method_48710("GuiPlusThemeDraftSelectionTest-" + System.currentTimeMillis());
            createWorldScreen.method_48657().method_48704(class_8100.class_4539.field_20624);
            // onCreate is looked up by name on the screen's runtime class; if it is missing, the
            // result is an IllegalStateException that tick reports.
            invokeZeroArgumentMethod(createWorldScreen, "onCreate");
            moveTo(TestState.WAIT_FOR_WORLD_LOAD);
            return;
        }

        if (stateTicks > 600) {
            throw new IllegalStateException("Timed out waiting for CreateWorldScreen, current screen=" + getScreenName(minecraft.field_1755));
        }
    }

    /**
     * The world counts as loaded only when both field_1724 and field_1687 are non-null, and this
     * can take up to 1200 ticks.
     */
    private void waitForWorldLoad(class_310 minecraft) {
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) {
            if (stateTicks > 1200) {
                throw new IllegalStateException("Timed out waiting for world load, screen=" + getScreenName(minecraft.field_1755));
            }
            return;
        }

        forceSurvivalInventoryMode(minecraft);
        GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
        runtime.setCustomizationEnabled(true);
        runtime.openSettings(new class_490(minecraft.field_1724));
        // The dim theme is switched to CUSTOM through the editing session after settings have been
        // opened on a class_490 built for field_1724.
        runtime.getEditingSession().applyChange(profile -> profile.getInventorySettings().setScreenDimTheme(InventoryTheme.CUSTOM));
        // Eight settle ticks are counted only while the settings screen is showing, on top of
        // however long that screen takes to appear.
        waitTicks = 8;
        moveTo(TestState.WAIT_FOR_SETTINGS_SCREEN);
    }

    /**
     * The order matters here. The selection is cleared first so that the click happens with no
     * widgets selected, as checked later. The differing palette index is then chosen against the
     * color read after clearing, and the before snapshot is taken before the click.
     */
    private void waitForSettingsScreen(class_310 minecraft) throws Exception {
        if (!(minecraft.field_1755 instanceof SettingsWorkspaceScreen settingsWorkspaceScreen)) {
            if (stateTicks > 600) {
                throw new IllegalStateException("Timed out waiting for SettingsWorkspaceScreen, current screen=" + getScreenName(minecraft.field_1755));
            }
            return;
        }
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        clearPreviewSelection(settingsWorkspaceScreen);
        int paletteIndex = selectDifferentPaletteIndex(settingsWorkspaceScreen);
        int paletteColor = getPaletteColor(paletteIndex);
        beforeColor = getSelectedThemeColor(settingsWorkspaceScreen);
        beforeValueMarkerY = getValueSliderMarkerY(settingsWorkspaceScreen, beforeColor);
        beforeChannelMarkerXs = getChannelMarkerXs(settingsWorkspaceScreen, beforeColor);
        log("Before palette selection color=0x" + Integer.toUnsignedString(beforeColor, 16)
                + " valueY=" + beforeValueMarkerY + " paletteColor=0x" + Integer.toUnsignedString(paletteColor, 16));

        clickPaletteColor(settingsWorkspaceScreen, paletteIndex);
        // Three ticks pass before the after snapshot so that the click's effects reach the screen.
        waitTicks = 3;
        moveTo(TestState.WAIT_FOR_AFTER_SELECTION);
    }

    /**
     * The screen must still be open. There is no timeout in this state, because waitTicks reaches
     * zero after three ticks.
     */
    private void waitForAfterSelection(class_310 minecraft) throws Exception {
        if (!(minecraft.field_1755 instanceof SettingsWorkspaceScreen settingsWorkspaceScreen)) {
            throw new IllegalStateException("Settings screen closed before after-selection capture");
        }
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        afterColor = getSelectedThemeColor(settingsWorkspaceScreen);
        afterValueMarkerY = getValueSliderMarkerY(settingsWorkspaceScreen, afterColor);
        afterChannelMarkerXs = getChannelMarkerXs(settingsWorkspaceScreen, afterColor);
        // Private fields are read by name, so a renamed field makes getDeclaredField throw, and
        // tick reports that as a failure.
        int selectedPaletteIndex = (Integer) getFieldValue(settingsWorkspaceScreen, "selectedThemePaletteIndex");
        int draftColor = (Integer) getFieldValue(settingsWorkspaceScreen, "unselectedThemeDraftColor");
        String hexValue = ((class_342) getFieldValue(settingsWorkspaceScreen, "themeHexField")).method_1882();
        log("After palette selection color=0x" + Integer.toUnsignedString(afterColor, 16)
                + " draft=0x" + Integer.toUnsignedString(draftColor, 16)
                + " valueY=" + afterValueMarkerY + " hex=" + hexValue + " paletteIndex=" + selectedPaletteIndex);

        // Checks run in order and stop at the first one that fails. A negative index means the
        // palette selection was dropped.
        if (selectedPaletteIndex < 0) {
            fail(minecraft, "Palette selection did not remain active with no widgets selected", null);
            return;
        }
        if (afterColor == beforeColor) {
            fail(minecraft, "Selected draft color did not change after palette selection", null);
            return;
        }
        if (draftColor != afterColor) {
            fail(minecraft, "Unselected draft color did not track the selected palette color", null);
            return;
        }
        // This check passes if the value marker or any one channel marker moved. For example, two
        // colors with equal HSV value still pass when one RGB channel marker shifts.
        if (afterValueMarkerY == beforeValueMarkerY && markersMatch(beforeChannelMarkerXs, afterChannelMarkerXs)) {
            fail(minecraft, "Neither the value slider nor any channel slider marker moved after palette selection", null);
            return;
        }
        // Compares the field's text exactly with toRgbHex of the new color, so case and format
        // must match.
        if (!ThemeColorEditor.toRgbHex(afterColor).equals(hexValue)) {
            fail(minecraft, "Hex field did not update to the selected draft color", null);
            return;
        }

        succeed(minecraft, "Palette selection without widgets updated the draft color and panel state");
    }

    /**
     * Compares element by element, and arrays of different lengths count as different. Both arrays
     * here come from getChannelMarkerXs and have length 4.
     */
    private boolean markersMatch(int[] left, int[] right) {
        if (left.length != right.length) {
            return false;
        }
        for (int index = 0; index < left.length; index++) {
            if (left[index] != right[index]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empties the screen's own set object in place, so the screen then sees no selected preview
     * regions.
     */
    private void clearPreviewSelection(SettingsWorkspaceScreen settingsWorkspaceScreen) throws Exception {
        @SuppressWarnings("unchecked")
        Set<String> selectedRegionIds = (Set<String>) getFieldValue(settingsWorkspaceScreen, "selectedInventoryPreviewRegionIds");
        selectedRegionIds.clear();
    }

    /**
     * Returns the first palette index whose color differs from the current color; for example,
     * with palette [A, A, B] and current color A, it returns 2. Each Integer is unboxed for the
     * comparison, so values are compared rather than references. An empty or uniform palette
     * throws.
     */
    private int selectDifferentPaletteIndex(SettingsWorkspaceScreen settingsWorkspaceScreen) throws Exception {
        List<Integer> paletteColors = GuiPlusRuntime.getInstance().getEditingSession().getWorkingProfile().getInventorySettings().getPaletteColors();
        int currentColor = getSelectedThemeColor(settingsWorkspaceScreen);
        for (int paletteIndex = 0; paletteIndex < paletteColors.size(); paletteIndex++) {
            if (paletteColors.get(paletteIndex) != currentColor) {
                return paletteIndex;
            }
        }
        throw new IllegalStateException("Palette does not contain a color different from the current draft color");
    }

    private int getPaletteColor(int paletteIndex) {
        return GuiPlusRuntime.getInstance().getEditingSession().getWorkingProfile().getInventorySettings().getPaletteColors().get(paletteIndex);
    }

    /**
     * Clicks the centre of the swatch through the private handleInventoryClick instead of real
     * mouse input; for example, x=10 and width=15 give clickX 17.5. A false return counts as
     * failure.
     */
    private void clickPaletteColor(SettingsWorkspaceScreen settingsWorkspaceScreen, int paletteIndex) throws Exception {
        InventoryEditorLayout editorLayout = getEditorLayout(settingsWorkspaceScreen);
        int paletteColorCount = GuiPlusRuntime.getInstance().getEditingSession().getWorkingProfile().getInventorySettings().getPaletteColors().size();
        // The layout needs the total swatch count to place the swatch at this index.
        UiRect paletteColorBounds = editorLayout.getPaletteColorBounds(paletteIndex, paletteColorCount);
        double clickX = paletteColorBounds.x() + paletteColorBounds.width() / 2.0;
        double clickY = paletteColorBounds.y() + paletteColorBounds.height() / 2.0;
        boolean handled = (Boolean) invokePrivate(
                settingsWorkspaceScreen,
                "handleInventoryClick",
                new Class<?>[]{double.class, double.class},
                clickX,
                clickY
        );
        if (!handled) {
            throw new IllegalStateException("Palette click was not handled by the live settings screen");
        }
    }

    private int getSelectedThemeColor(SettingsWorkspaceScreen settingsWorkspaceScreen) throws Exception {
        return (Integer) invokePrivate(settingsWorkspaceScreen, "getSelectedInventoryThemeColor", new Class<?>[0]);
    }

    /**
     * Takes element 2 of the HSV channels as the value and asks the screen where it would draw the
     * value marker for it inside the layout's slider bounds.
     */
    private int getValueSliderMarkerY(SettingsWorkspaceScreen settingsWorkspaceScreen, int color) throws Exception {
        InventoryEditorLayout editorLayout = getEditorLayout(settingsWorkspaceScreen);
        UiRect sliderBounds = editorLayout.getValueSliderBounds();
        int valueChannel = ThemeColorEditor.getChannels(color, net.evvitor.guiplus.client.screen.ColorChannelMode.HSV)[2];
        return (Integer) invokePrivate(
                settingsWorkspaceScreen,
                "getValueSliderMarkerY",
                new Class<?>[]{UiRect.class, int.class},
                sliderBounds,
                valueChannel
        );
    }

    private int[] getChannelMarkerXs(SettingsWorkspaceScreen settingsWorkspaceScreen, int color) throws Exception {
        InventoryEditorLayout editorLayout = getEditorLayout(settingsWorkspaceScreen);
        int[] channels = ThemeColorEditor.getChannels(color, net.evvitor.guiplus.client.screen.ColorChannelMode.RGB);
        // Each marker comes from the screen's own private method, given that slider's bounds, the
        // channel value and that channel's maximum in RGB mode.
        int[] markerXs = new int[4];
        for (int channelIndex = 0; channelIndex < 4; channelIndex++) {
            UiRect sliderBounds = editorLayout.getChannelSliderBounds(channelIndex);
            int maximumChannelValue = ThemeColorEditor.getMaximumChannelValue(net.evvitor.guiplus.client.screen.ColorChannelMode.RGB, channelIndex);
            markerXs[channelIndex] = (Integer) invokePrivate(
                    settingsWorkspaceScreen,
                    "getThemeChannelSliderMarkerX",
                    new Class<?>[]{UiRect.class, int.class, int.class},
                    sliderBounds,
                    channels[channelIndex],
                    maximumChannelValue
            );
        }
        return markerXs;
    }

    private InventoryEditorLayout getEditorLayout(SettingsWorkspaceScreen settingsWorkspaceScreen) throws Exception {
        return (InventoryEditorLayout) invokePrivate(settingsWorkspaceScreen, "getInventoryEditorLayout", new Class<?>[0]);
    }

    /**
     * getDeclaredField searches only the exact runtime class and not its superclasses.
     */
    private Object getFieldValue(Object owner, String fieldName) throws Exception {
        Field field = owner.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Like getFieldValue, this looks only at the runtime class. Primitive results come back boxed
     * and are cast by the callers.
     */
    private Object invokePrivate(Object owner, String methodName, Class<?>[] parameterTypes, Object... arguments) throws Exception {
        Method method = owner.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(owner, arguments);
    }

    /**
     * If field_1761 exists, calls method_32790 with two game-mode values. If method_1576 is
     * non-null, it also finds the server-side player for field_1724 and sets field_9215 on it.
     */
    private void forceSurvivalInventoryMode(class_310 minecraft) {
        if (minecraft.field_1761 != null) {
            minecraft.field_1761.method_32790(class_1934.field_9215, class_1934.field_9220);
        }
        if (minecraft.method_1576() == null) {
            return;
        }
        var serverPlayer = minecraft.method_1576().method_3760().method_14602(minecraft.field_1724.method_5667());
        if (serverPlayer == null) {
            return;
        }
        // The server player is changed on the server's thread, which ticks it.
        minecraft.method_1576().execute(() -> serverPlayer.method_7336(class_1934.field_9215));
    }

    /**
     * Wraps reflection failures in an IllegalStateException that names the class and method, so
     * the failure log shows what was missing.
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
     * Resetting stateTicks makes each state's timeout count from its own start.
     */
    private void moveTo(TestState nextState) {
        state = nextState;
        stateTicks = 0;
    }

    private String getScreenName(class_437 screen) {
        if (screen == null) {
            return "null";
        }
        return screen.getClass().getName();
    }

    /**
     * Logs success, calls method_1592 and parks in COMPLETE so that later ticks do nothing.
     */
    private void succeed(class_310 minecraft, String message) {
        log("RESULT: SUCCESS " + message);
        minecraft.method_1592();
        moveTo(TestState.COMPLETE);
    }

    /**
     * Never returns normally. The stack trace goes to standard output, the same stream as the log
     * lines, before System.exit(1).
     */
    private void fail(class_310 minecraft, String message, Throwable throwable) {
        log("RESULT: FAILURE " + message);
        if (throwable != null) {
            throwable.printStackTrace(System.out);
        }
        System.exit(1);
    }

    /**
     * Adds a fixed prefix so every line from this test can be picked out of standard output.
     */
    private void log(String message) {
        System.out.println("[guiplus theme draft test] " + message);
    }

    @Environment(EnvType.CLIENT)
    private enum TestState {
        CREATE_TEST_WORLD,
        WAIT_FOR_WORLD_SCREEN,
        WAIT_FOR_WORLD_LOAD,
        WAIT_FOR_SETTINGS_SCREEN,
        WAIT_FOR_AFTER_SELECTION,
        COMPLETE
    }
}
