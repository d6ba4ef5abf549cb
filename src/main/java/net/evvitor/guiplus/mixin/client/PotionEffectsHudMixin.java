/*
 * Wraps method_1765 of class_329 so its drawing runs between HudTransform.push and pop for the
 * POTION_EFFECTS element, and is skipped when push reports HIDDEN.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public final class PotionEffectsHudMixin {

    @WrapMethod(method = "method_1765")
    private void guiplus$wrapEffects(
            class_332 context,
            class_9779 tickCounter,
            Operation<Void> original) {
        // push comes before the visibility check so that pop always gets the state that push
        // returned, HIDDEN included.
        HudTransform.TransformState state = HudTransform.push(
                context,
                HudElementType.POTION_EFFECTS);

        try {
            if (state != HudTransform.TransformState.HIDDEN) {
                original.call(context, tickCounter);
            }
        } finally {
            // Runs in finally, so the context is restored even if the wrapped drawing throws.
            HudTransform.pop(context, state);
        }
    }
}
