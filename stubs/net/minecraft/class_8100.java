// Stand-in for Minecraft's WorldCreator (intermediary class_8100): the new world's name and mode.
package net.minecraft;

public class class_8100 {
    private String worldName = "New World";
    private class_4539 mode = class_4539.field_20624;

    public void method_48710(String worldName) {
        this.worldName = worldName;
    }

    public void method_48704(class_4539 mode) {
        this.mode = mode;
    }

    // Host use: read the choices back.
    public String getWorldName() {
        return worldName;
    }

    public class_4539 getMode() {
        return mode;
    }

    // Game mode of the new world: field_20624 survival, field_20626 creative.
    public enum class_4539 {
        field_20624,
        field_20626
    }
}
