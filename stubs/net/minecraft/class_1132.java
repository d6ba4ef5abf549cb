// Stand-in for Minecraft's IntegratedServer (intermediary class_1132): only its player list (no server runs here).
package net.minecraft;

public class class_1132 {
    private final class_3324 playerManager = new class_3324();

    public class_3324 method_3760() {
        return playerManager;
    }

    // Runs the task on the server's thread; no server thread runs here, so it runs at once.
    public void execute(Runnable task) {
        task.run();
    }
}
