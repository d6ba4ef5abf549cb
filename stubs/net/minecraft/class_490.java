// Stand-in for Minecraft's InventoryScreen (intermediary class_490): the survival inventory of a player.
package net.minecraft;

public class class_490 extends class_465<class_490.Handler> {
    public class_490(class_1657 player) {
        super(new Handler(player.method_31548()), player.method_31548(), class_2561.method_43470("Crafting"));
    }

    // Armour column, offhand and the 36 inventory stacks.
    public static final class Handler extends class_1703 {
        Handler(class_1661 inventory) {
            // No crafting slots here, unlike the game's.
            for (int i = 0; i < 4; i++) {
                addSlot(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
            }
            addSlot(new class_1735(inventory, 40, 77, 62));
            addPlayerSlots(inventory, 8, 84);
        }
    }
}
