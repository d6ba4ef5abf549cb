// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): an inventory and a game mode.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();
    private class_1934 gameMode = class_1934.field_9215;

    public class_1661 method_31548() {
        return inventory;
    }

    // In creative mode.
    public boolean method_56992() {
        return gameMode == class_1934.field_9220;
    }

    class_1934 getGameMode() {
        return gameMode;
    }

    void setGameMode(class_1934 gameMode) {
        this.gameMode = gameMode;
    }
}
