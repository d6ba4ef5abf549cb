/*
 * Reports whether a recipe book is shown and where it is, so the preview's fitted bounds can
 * include it.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface RecipeBookGeometry {
    boolean isRecipeBookVisible();

    int getRecipeBookLeft();

    int getRecipeBookTop();

    int getRecipeBookWidth();

    int getRecipeBookHeight();
}
