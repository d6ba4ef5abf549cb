/*
 * Adds RecipeBookGeometry to class_507 and reports the recipe book's bounding box. The box is the
 * union of a fixed 147 by 166 background rectangle and every tab button in field_3094 whose
 * field_22764 flag is set. The background origin comes from the shadowed fields field_3101,
 * field_3100 and field_3102. Width and height are measured from the edges that getRecipeBookLeft
 * and getRecipeBookTop return, so tabs that stick out on any side enlarge the box.
 */
package net.evvitor.guiplus.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_507;
import net.minecraft.class_512;
import net.evvitor.guiplus.client.inventory.RecipeBookGeometry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Environment(EnvType.CLIENT)
@Mixin(class_507.class)
public abstract class RecipeBookGeometryMixin implements RecipeBookGeometry {

    @Shadow
    private int field_3102;

    @Shadow
    private int field_3101;

    @Shadow
    private int field_3100;

    @Shadow
    private List<class_512> field_3094;

    @Shadow
    public abstract boolean method_2605();

    @Override
    @Unique
    public boolean isRecipeBookVisible() {
        return method_2605();
    }

    @Override
    @Unique
    public int getRecipeBookLeft() {
        int left = getRecipeBookBackgroundLeft();
        for (class_512 tabButton : field_3094) {
            // Buttons whose field_22764 is false are left out of every bound.
            if (!tabButton.field_22764) {
                continue;
            }
            left = Math.min(left, tabButton.method_46426());
        }
        return left;
    }

    @Override
    @Unique
    public int getRecipeBookTop() {
        int top = getRecipeBookBackgroundTop();
        for (class_512 tabButton : field_3094) {
            if (!tabButton.field_22764) {
                continue;
            }
            top = Math.min(top, tabButton.method_46427());
        }
        return top;
    }

    @Override
    @Unique
    public int getRecipeBookWidth() {
        // Starts at the background's right edge. The result is that edge minus getRecipeBookLeft,
        // so a tab sticking out to the left also widens the box.
        int right = getRecipeBookBackgroundLeft() + 147;
        for (class_512 tabButton : field_3094) {
            if (!tabButton.field_22764) {
                continue;
            }
            right = Math.max(right, tabButton.method_46426() + tabButton.method_25368());
        }
        return right - getRecipeBookLeft();
    }

    @Override
    @Unique
    public int getRecipeBookHeight() {
        // Same scheme vertically: the background bottom, extended by lower tabs and measured down
        // from getRecipeBookTop.
        int bottom = getRecipeBookBackgroundTop() + 166;
        for (class_512 tabButton : field_3094) {
            if (!tabButton.field_22764) {
                continue;
            }
            bottom = Math.max(bottom, tabButton.method_46427() + tabButton.method_25364());
        }
        return bottom - getRecipeBookTop();
    }

    @Unique
    private int getRecipeBookBackgroundLeft() {
        // Centres the 147-wide background and shifts it left by field_3102. For example,
        // field_3101 = 400 and field_3102 = 0 give (400 - 147) / 2 = 126, with integer division
        // dropping the half.
        return (field_3101 - 147) / 2 - field_3102;
    }

    @Unique
    private int getRecipeBookBackgroundTop() {
        // For example, field_3100 = 300 gives (300 - 166) / 2 = 67.
        return (field_3100 - 166) / 2;
    }
}
