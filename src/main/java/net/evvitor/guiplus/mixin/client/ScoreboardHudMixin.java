/*
 * Wraps method_55803 of class_329 so the scoreboard draws under the SCOREBOARD HudTransform and
 * ScoreboardRenderContext is flagged while it runs. If a world exists and its scoreboard has no
 * objective in slot field_45157, the original is skipped without any push. The flag is set to true
 * only between push and pop and is cleared in finally, so it reads true only during the wrapped
 * call.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_8646;
import net.minecraft.class_9779;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.client.hud.ScoreboardRenderContext;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public final class ScoreboardHudMixin {

    @WrapMethod(method = "method_55803")
    private void guiplus$wrapScoreboard(
            class_332 context,
            class_9779 tickCounter,
            Operation<Void> original) {
        class_310 minecraft = class_310.method_1551();
        // If field_1687 or its scoreboard is null, the early exit is not taken and drawing goes on
        // through the transform.
        if (minecraft.field_1687 != null) {
            class_269 scoreboard = minecraft.field_1687.method_8428();
            if (scoreboard != null) {
                class_266 objective = scoreboard.method_1189(class_8646.field_45157);
                if (objective == null) {
                    // Returns before push, so no pop is needed. The flag is still cleared so it
                    // cannot stay true.
                    ScoreboardRenderContext.setRenderingScoreboard(false);
                    return;
                }
            }
        }

        HudTransform.TransformState state = HudTransform.push(
                context,
                HudElementType.SCOREBOARD);
        ScoreboardRenderContext.setRenderingScoreboard(true);

        try {
            if (state != HudTransform.TransformState.HIDDEN) {
                original.call(context, tickCounter);
            }
        } finally {
            // Clears the flag before pop, which undoes the setup in reverse order.
            ScoreboardRenderContext.setRenderingScoreboard(false);
            HudTransform.pop(context, state);
        }
    }
}
