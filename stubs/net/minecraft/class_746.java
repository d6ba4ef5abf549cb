// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player.
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_634 field_3944 = new class_634();
    private final class_299 recipeBook = new class_299();

    public class_299 method_3130() {
        return recipeBook;
    }
}
