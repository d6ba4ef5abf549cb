// Stand-in for Minecraft's Registries (intermediary class_7923): the item group registry.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1761> field_44687 = new class_2378<>();

    private class_7923() {
    }
}
