/*
 * Wraps the target's method_70865 in the EXPERIENCE_BAR HUD transform, passing the graphics and
 * tick counter through unchanged and skipping the original when push reports HIDDEN.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11224;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_11224.class)
public final class ExperienceBarHudMixin {
    @WrapMethod(method = "method_70865")
    private void guiplus$wrapExperienceBar(class_332 graphics, class_9779 tickCounter, Operation<Void> original) {
        HudTransform.TransformState transform = HudTransform.push(graphics, HudElementType.EXPERIENCE_BAR);
        try {
            if (transform != HudTransform.TransformState.HIDDEN) {
                original.call(graphics, tickCounter);
            }
        } finally {
            // Runs in finally and receives the state from push, HIDDEN included, so each push is
            // paired with a pop even when the original throws.
            HudTransform.pop(graphics, transform);
        }
    }
}
