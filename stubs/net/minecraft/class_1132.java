// Stand-in for Minecraft's IntegratedServer (intermediary class_1132): only its player list (no server runs here).
package net.minecraft;

public class class_1132 {
    private final class_3324 playerManager = new class_3324();

    public class_3324 method_3760() {
        return playerManager;
    }
}
