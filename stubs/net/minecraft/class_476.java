// Stand-in for Minecraft's GenericContainerScreen (intermediary class_476): a chest-like screen for a class_1707.
package net.minecraft;

public class class_476 extends class_465<class_1707> {
    public class_476(class_1707 handler, class_1661 playerInventory, class_2561 title) {
        super(handler, playerInventory, title);
        backgroundTexture = class_2960.method_60656("textures/gui/container/generic_54.png");
        field_2779 = 114 + handler.getRows() * 18;
    }
}
