// Stand-in for Minecraft's ClientRecipeBook (intermediary class_299): per-book open and filtering flags (not kept: no recipe book is drawn here).
package net.minecraft;

public class class_299 {
    public void method_14884(class_5421 type, boolean guiOpen) {
    }

    public void method_30177(class_5421 type, boolean filteringCraftable) {
    }
}
