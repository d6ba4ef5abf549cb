// Example host (not part of the mod): does Fabric Loader's and the game's part on the stand-in client.
// It calls the mod's main, then client entrypoints from fabric.mod.json, then hands the client one
// input event a line from standard input, ticking and drawing a frame after each line as the game
// does, and stops the client at the end.
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class ExampleHost {
    private ExampleHost() {
    }

    // Input lines:
    //   key CODE [MODIFIERS]      a key press (GLFW codes: 71 G, 256 Esc, 83 S ...)
    //   hold CODE / release CODE  a key held down or let go (341 Ctrl, 340 Shift)
    //   click X Y [BUTTON] / drag X Y [BUTTON] / up X Y [BUTTON]   the mouse, in GUI pixels
    //   scroll X Y AMOUNT         the wheel
    //   type TEXT                 typed characters
    //   world                     join a world (a player with an inventory)
    //   render                    print what a frame of the open screen draws, a line a call
    public static void main(String[] args) throws Exception {
        class_310 client = new class_310(1920, 1080, 2.0);
        startMod();
        run(client, new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
    }

    // Calls the entrypoints that fabric.mod.json names, main ones first, as Fabric Loader does.
    public static void startMod() throws ReflectiveOperationException, IOException {
        JsonObject entrypoints;
        try (InputStream modJson = ExampleHost.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (modJson == null) {
                throw new IOException("fabric.mod.json is not on the classpath");
            }
            entrypoints = JsonParser.parseReader(new InputStreamReader(modJson, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Every entry must be a plain class name with an accessible no-argument constructor, and
        // both lists must be present, or this throws; Fabric Loader also accepts Class::member
        // references, adapter objects and absent lists.
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) newInstance(main.getAsString())).onInitialize();
        }
        for (JsonElement clientEntrypoint : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) newInstance(clientEntrypoint.getAsString())).onInitializeClient();
        }
    }

    public static void run(class_310 client, Reader input, PrintStream output) throws IOException {
        BufferedReader lines = new BufferedReader(input);
        for (String line = lines.readLine(); line != null && client.isRunning(); line = lines.readLine()) {
            String[] words = line.strip().split("\\s+");
            switch (words[0]) {
                case "key" -> client.pressKey(number(words, 1), words.length > 2 ? number(words, 2) : 0);
                case "hold" -> client.holdKey(number(words, 1));
                case "release" -> client.releaseKey(number(words, 1));
                case "click" -> client.mouseClick(number(words, 1), number(words, 2), button(words));
                case "drag" -> client.mouseDrag(number(words, 1), number(words, 2), button(words));
                case "up" -> client.mouseRelease(number(words, 1), number(words, 2), button(words));
                case "scroll" -> client.scroll(number(words, 1), number(words, 2), Double.parseDouble(words[3]));
                case "type" -> client.type(line.strip().substring(4).strip());
                case "world" -> client.joinWorld();
                case "render" -> printFrame(client, output);
                case "", "#" -> {
                }
                default -> output.println("unknown input: " + line);
            }
            client.tick();
            client.render();
        }
        client.stop();
    }

    private static void printFrame(class_310 client, PrintStream output) {
        output.println("frame: " + (client.field_1755 == null ? "in game" : client.field_1755.getClass().getSimpleName()));
        for (class_332.DrawCall call : client.render().calls) {
            output.printf("%s %d,%d %dx%d #%08X%s%s%n", call.kind(), call.x(), call.y(), call.width(), call.height(), call.color(),
                call.id() == null ? "" : " " + call.id(), call.text() == null ? "" : " \"" + call.text() + "\"");
        }
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static int number(String[] words, int index) {
        return Integer.parseInt(words[index]);
    }

    private static int button(String[] words) {
        return words.length > 3 ? number(words, 3) : 0;
    }
}
