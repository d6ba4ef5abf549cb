// Stand-in for Minecraft's ClientRecipeBook (intermediary class_299): per-book open and filtering flags.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_299 {
    private final Map<class_5421, Boolean> open = new EnumMap<>(class_5421.class);
    private final Map<class_5421, Boolean> filtering = new EnumMap<>(class_5421.class);

    public void method_14884(class_5421 type, boolean guiOpen) {
        open.put(type, guiOpen);
    }

    public void method_30177(class_5421 type, boolean filteringCraftable) {
        filtering.put(type, filteringCraftable);
    }

    // Host use: read the flags back.
    public boolean isOpen(class_5421 type) {
        return open.getOrDefault(type, false);
    }

    public boolean isFiltering(class_5421 type) {
        return filtering.getOrDefault(type, false);
    }
}
