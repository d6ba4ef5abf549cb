/*
 * Wraps four status-row draw methods of class_329 (health, food, air and armor) so each row is
 * drawn under the HUD transform for its own element type. Each wrapper follows the same order:
 * push the transform, call the original method unless the returned state is HIDDEN, then pop with
 * that same state.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Wraps standard player-owned status icon rows to support their HUD positions.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public final class PlayerStatusHudMixin {

    /**
     * Renders health with configurable group transform.
     */
    @WrapMethod(method = "method_37298")
    private void guiplus$wrapHealth(class_332 graphics, class_1657 player, int x, int y, int rowHeight,
                                    int regenerationIndex, float maximumHealth, int currentHealth, int displayedHealth,
                                    int absorptionHealth, boolean blinking, Operation<Void> original) {
        // push runs before the try, so pop only ever receives a state that push actually returned.
        HudTransform.TransformState state = HudTransform.push(graphics, HudElementType.HEALTH);
        try {
            // A HIDDEN state skips the vanilla heart row entirely, but control still reaches the
            // finally block, so pop is called even for hidden rows.
            if (state != HudTransform.TransformState.HIDDEN) {
                original.call(graphics, player, x, y, rowHeight, regenerationIndex, maximumHealth, currentHealth, displayedHealth, absorptionHealth, blinking);
            }
        } finally {
            // Running pop in finally keeps it paired with push even if the original drawing
            // throws, so later HUD elements do not inherit this row's transform.
            HudTransform.pop(graphics, state);
        }
    }

    /**
     * Renders food with configurable group transform.
     */
    @WrapMethod(method = "method_58477")
    private void guiplus$wrapFood(class_332 graphics, class_1657 player, int x, int y, Operation<Void> original) {
        // Same push, draw and pop pattern as health, keyed to the FOOD element.
        HudTransform.TransformState state = HudTransform.push(graphics, HudElementType.FOOD);
        try {
            if (state != HudTransform.TransformState.HIDDEN) {
                original.call(graphics, player, x, y);
            }
        } finally {
            HudTransform.pop(graphics, state);
        }
    }

    /**
     * Renders breathing bubbles with configurable group transform.
     */
    @WrapMethod(method = "method_65022")
    private void guiplus$wrapAir(class_332 graphics, class_1657 player, int vehicleHeartRows, int x, int y, Operation<Void> original) {
        HudTransform.TransformState state = HudTransform.push(graphics, HudElementType.AIR_LEVEL);
        try {
            if (state != HudTransform.TransformState.HIDDEN) {
                // vehicleHeartRows and the position are passed through unchanged; only the
                // transform around the call differs from vanilla.
                original.call(graphics, player, vehicleHeartRows, x, y);
            }
        } finally {
            HudTransform.pop(graphics, state);
        }
    }

    /**
     * Renders armor bar with configurable group transform.
     */
    @WrapMethod(method = "method_58478")
    private static void guiplus$wrapArmor(class_332 graphics, class_1657 player, int y, int rowCount, int x, int renderedHeartRows, Operation<Void> original) {
        // The handler is static to match the wrapped armor method; its arguments keep vanilla's
        // order of y, rowCount and x.
        HudTransform.TransformState state = HudTransform.push(graphics, HudElementType.ARMOR);
        try {
            if (state != HudTransform.TransformState.HIDDEN) {
                original.call(graphics, player, y, rowCount, x, renderedHeartRows);
            }
        } finally {
            HudTransform.pop(graphics, state);
        }
    }
}
