package net.evvitor.guiplus.client;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import example.ExampleHost;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Starts the mod through its entrypoints, as the example host does, on a fresh stand-in client
 * over a temporary game folder.
 */
public abstract class ClientTestSupport {
    @TempDir
    protected Path gameDir;
    protected class_310 client;

    @BeforeEach
    protected void startClient() throws Exception {
        // This is set before the mod starts so that its config folder lands under the temporary
        // game folder.
        System.setProperty(FabricLoader.GAME_DIR_PROPERTY, gameDir.toString());
        client = new class_310(1920, 1080, 2.0);
        ExampleHost.startMod();
    }

    @AfterEach
    protected void clearGameDir() {
        // Cleared so that a later test does not see this test's folder.
        System.clearProperty(FabricLoader.GAME_DIR_PROPERTY);
    }

    protected GuiPlusRuntime runtime() {
        return GuiPlusRuntime.getInstance();
    }

    protected Path configDir() {
        return gameDir.resolve("config");
    }

    /**
     * Presses a key as the game's input does, then ends the tick.
     */
    protected void press(int key) {
        client.pressKey(key, 0);
        client.tick();
    }

    /**
     * Renders a frame and returns the draw call of the text with this label; fails when the frame
     * has none.
     */
    protected class_332.DrawCall findText(String label) {
        // Each call renders a new frame, so it sees the screen as it is after the last tick.
        return client.render().calls.stream()
            .filter(call -> label.equals(call.text()))
            .findFirst()
            .orElseThrow(() -> new AssertionError("No text '" + label + "' in the frame"));
    }

    protected boolean frameShows(String label) {
        return client.render().calls.stream().anyMatch(call -> label.equals(call.text()));
    }

    /**
     * Clicks the middle of the text with this label in the current frame.
     */
    protected void clickText(String label) {
        class_332.DrawCall call = findText(label);
        // Clicks the centre of the draw call; for example, x 100 and width 40 give 120.
        click(call.x() + call.width() / 2.0, call.y() + call.height() / 2.0);
    }

    protected void click(double x, double y) {
        // Press and release at the same point, then one tick, make a full click.
        client.mouseClick(x, y, 0);
        client.mouseRelease(x, y, 0);
        client.tick();
    }
}
