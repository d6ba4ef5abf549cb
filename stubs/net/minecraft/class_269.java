// Stand-in for Minecraft's Scoreboard (intermediary class_269): no objectives exist here.
package net.minecraft;

public class class_269 {
    // Null: no display slot shows an objective.
    public class_266 method_1189(class_8646 slot) {
        return null;
    }
}
