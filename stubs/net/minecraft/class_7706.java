// Stand-in for Minecraft's ItemGroups (intermediary class_7706): registers the creative tabs the mod names.
package net.minecraft;

import java.util.List;

public final class class_7706 {
    // The real ids are not known here; these stand for two distinct tabs.
    public static final class_5321<class_1761> field_40206 = new class_5321<>(class_2960.method_60656("group_40206"));
    public static final class_5321<class_1761> field_40195 = new class_5321<>(class_2960.method_60656("group_40195"));

    static {
        class_7923.field_44687.register(field_40206, new class_1761(class_1761.class_7915.field_41049));
        class_7923.field_44687.register(field_40195, new class_1761(class_1761.class_7915.field_41049));
    }

    private class_7706() {
    }

    // Every registered group, in registration order.
    public static List<class_1761> method_47335() {
        return class_7923.field_44687.entries();
    }
}
