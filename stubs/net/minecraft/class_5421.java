// Stand-in for Minecraft's RecipeBookType (intermediary class_5421): the recipe book of a screen.
package net.minecraft;

public enum class_5421 {
    field_25763
}
