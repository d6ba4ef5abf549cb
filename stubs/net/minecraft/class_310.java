// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the one client, its window, screen and input.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

public class class_310 {
    private static class_310 instance;

    // Open screen, or null in game.
    public class_437 field_1755;
    // Player, world and interaction manager: null until joinWorld().
    public class_746 field_1724;
    public class_638 field_1687;
    public class_636 field_1761;
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312();
    public final class_327 field_1772 = new class_327();

    private final class_1041 window;
    private final class_276 framebuffer;
    private final class_1060 textureManager = new class_1060();
    private final class_3300 resourceManager = new class_3300();
    private boolean running = true;

    // Makes the one client. A new client is a new game run: registered key bindings and the
    // listeners of the client tick/stopping events are dropped, so initialise the mod after this.
    public class_310(int framebufferWidth, int framebufferHeight, double guiScale) {
        window = new class_1041(framebufferWidth, framebufferHeight, guiScale);
        framebuffer = new class_276(framebufferWidth, framebufferHeight);
        KeyBindingHelper.clear();
        ClientTickEvents.END_CLIENT_TICK.clear();
        ClientLifecycleEvents.CLIENT_STOPPING.clear();
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    // Opens a screen (null closes it), laid out at the window's scaled size.
    public void method_1507(class_437 screen) {
        // Unlike Minecraft, the previous screen gets no removed() call, and null with no world
        // leaves no screen instead of opening the title screen.
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(window.method_4486(), window.method_4502());
        }
    }

    // Asks the game to stop; see isRunning().
    public void method_1592() {
        running = false;
    }

    // No integrated server runs here.
    public class_1132 method_1576() {
        return null;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    // ---- Host driving ----

    // False once method_1592() or stop() ran.
    public boolean isRunning() {
        return running;
    }

    // Enters a world: a survival player with an empty inventory, a world and an interaction manager.
    public void joinWorld() {
        field_1724 = new class_746();
        field_1687 = new class_638();
        field_1761 = new class_636(this);
    }

    // A key press: to the open screen, or else to the key bindings on that key. The key counts
    // as held while it is handled. Returns whether something took it.
    public boolean pressKey(int key, int modifiers) {
        boolean wasHeld = !window.heldKeys.add(key);
        try {
            class_437 screen = field_1755;
            if (screen != null) {
                return screen.method_25404(new class_11908(key, 0, modifiers));
            }
            boolean bound = false;
            for (class_304 keyBinding : KeyBindingHelper.getKeyBindings()) {
                if (keyBinding.getKeyCode() == key) {
                    keyBinding.press();
                    bound = true;
                }
            }
            return bound;
        } finally {
            if (!wasHeld) {
                window.heldKeys.remove(key);
            }
        }
    }

    // Keys held down, as read by class_3675.method_15987 (e.g. 341 left Control, 340 left Shift).
    public void holdKey(int key) {
        window.heldKeys.add(key);
    }

    public void releaseKey(int key) {
        window.heldKeys.remove(key);
    }

    // Typed characters, one by one, to the open screen.
    public void type(String characters) {
        for (int i = 0; i < characters.length(); i++) {
            class_437 screen = field_1755;
            if (screen != null) {
                screen.method_25400(characters.charAt(i), 0);
            }
        }
    }

    // Mouse positions are in GUI pixels; the mouse itself keeps window pixels.
    public void moveMouse(double x, double y) {
        field_1729.x = x * window.method_4489() / window.method_4486();
        field_1729.y = y * window.method_4506() / window.method_4502();
    }

    public boolean mouseClick(double x, double y, int button) {
        moveMouse(x, y);
        class_437 screen = field_1755;
        return screen != null && screen.method_25402(new class_11909(x, y, button), false);
    }

    // Drag to (x, y); the delta is from the last mouse position.
    public boolean mouseDrag(double x, double y, int button) {
        double deltaX = x - mouseGuiX();
        double deltaY = y - mouseGuiY();
        moveMouse(x, y);
        class_437 screen = field_1755;
        return screen != null && screen.method_25403(new class_11909(x, y, button), deltaX, deltaY);
    }

    public boolean mouseRelease(double x, double y, int button) {
        moveMouse(x, y);
        class_437 screen = field_1755;
        return screen != null && screen.method_25406(new class_11909(x, y, button));
    }

    // Vertical wheel; positive is away from the user.
    public boolean scroll(double x, double y, double amount) {
        moveMouse(x, y);
        class_437 screen = field_1755;
        return screen != null && screen.method_25401(x, y, 0.0, amount);
    }

    // End of a client tick.
    public void tick() {
        // Unlike Minecraft's tick, this only fires the end-tick event: the screen, world and input
        // do not tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    // One frame of the open screen at the mouse position: background, a new layer, then the
    // screen. The returned context holds the draw calls.
    public class_332 render() {
        class_332 context = new class_332(window.method_4486(), window.method_4502());
        class_437 screen = field_1755;
        if (screen != null) {
            int mouseX = (int) mouseGuiX();
            int mouseY = (int) mouseGuiY();
            screen.method_25420(context, mouseX, mouseY, 0.0F);
            context.method_71048();
            screen.method_25394(context, mouseX, mouseY, 0.0F);
            context.method_73199();
        }
        return context;
    }

    // Shuts the client down: the stopping event fires, then the client no longer runs.
    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
        running = false;
    }

    private double mouseGuiX() {
        return field_1729.x * window.method_4486() / window.method_4489();
    }

    private double mouseGuiY() {
        return field_1729.y * window.method_4502() / window.method_4506();
    }
}
