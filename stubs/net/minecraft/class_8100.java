// Stand-in for Minecraft's WorldCreator (intermediary class_8100): the new world's name and mode (not kept: no world is created).
package net.minecraft;

public class class_8100 {
    // No world is ever created here, so the choices are not kept.
    public void method_48710(String worldName) {
    }

    public void method_48704(class_4539 mode) {
    }

    // Game mode of the new world: field_20624 survival, field_20626 creative.
    public enum class_4539 {
        field_20624,
        field_20626
    }
}
