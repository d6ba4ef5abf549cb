// Stand-in for Minecraft's Item (intermediary class_1792): an item kind, known by name.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final String name;

    public class_1792(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
