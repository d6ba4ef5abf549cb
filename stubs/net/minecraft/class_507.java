// Stand-in for Minecraft's RecipeBookWidget (intermediary class_507): the recipe book beside an inventory; only a mixin target here, nothing is called on it.
package net.minecraft;

public class class_507 {
}
