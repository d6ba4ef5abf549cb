// Stand-in for Minecraft's ClientPlayerInteractionManager (intermediary class_636): sets the local player's game mode.
package net.minecraft;

public class class_636 {
    private final class_310 client;

    class_636(class_310 client) {
        this.client = client;
    }

    public void method_32790(class_1934 gameMode, class_1934 previousGameMode) {
        if (client.field_1724 != null) {
            client.field_1724.setGameMode(gameMode);
        }
    }
}
