// Stand-in for Minecraft's ScoreboardObjective (intermediary class_266): a named objective.
package net.minecraft;

public class class_266 {
    private final String name;

    public class_266(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
