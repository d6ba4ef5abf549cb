// Stand-in for Minecraft's GameOptions (intermediary class_315): the one option the mod reads.
package net.minecraft;

public class class_315 {
    // Whether the creative inventory shows the operator items tab.
    private final class_7172<Boolean> operatorItemsTab = new class_7172<>(false);

    public class_7172<Boolean> method_47395() {
        return operatorItemsTab;
    }
}
