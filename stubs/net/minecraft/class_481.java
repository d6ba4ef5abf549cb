// Stand-in for Minecraft's CreativeInventoryScreen (intermediary class_481): item grid over the hotbar.
package net.minecraft;

public class class_481 extends class_465<class_481.Handler> {
    // The features and the operator tab flag change nothing here: no item tabs are drawn.
    public class_481(class_1657 player, class_7699 enabledFeatures, boolean operatorTabEnabled) {
        super(new Handler(player.method_31548()), player.method_31548(), class_2561.method_43470(""));
        backgroundTexture = class_2960.method_60656("textures/gui/container/creative_inventory/tab_items.png");
        field_2792 = 195;
        field_2779 = 136;
    }

    // Five rows of 9 items, then the hotbar.
    public static final class Handler extends class_1703 {
        Handler(class_1661 inventory) {
            class_1277 items = new class_1277(45);
            for (int row = 0; row < 5; row++) {
                for (int column = 0; column < 9; column++) {
                    addSlot(new class_1735(items, row * 9 + column, 9 + column * 18, 18 + row * 18));
                }
            }
            for (int column = 0; column < 9; column++) {
                addSlot(new class_1735(inventory, column, 9 + column * 18, 112));
            }
        }
    }
}
