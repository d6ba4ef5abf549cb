// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player on the integrated server.
package net.minecraft;

public class class_3222 extends class_1657 {
    // True when the mode changed.
    public boolean method_7336(class_1934 gameMode) {
        if (getGameMode() == gameMode) {
            return false;
        }
        setGameMode(gameMode);
        return true;
    }
}
