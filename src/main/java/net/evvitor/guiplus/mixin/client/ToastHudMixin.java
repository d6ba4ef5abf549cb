/*
 * Wraps method_1996 of class_374 so toast drawing runs between HudTransform.push and pop for
 * TOASTS, and is skipped when push reports HIDDEN.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_374;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_374.class)
public final class ToastHudMixin {

    @WrapMethod(method = "method_1996")
    private void guiplus$wrapToasts(
            class_332 context,
            Operation<Void> original) {
        // push comes first so that pop always receives its state, even when nothing is drawn.
        HudTransform.TransformState state = HudTransform.push(
                context,
                HudElementType.TOASTS);

        try {
            if (state != HudTransform.TransformState.HIDDEN) {
                original.call(context);
            }
        } finally {
            // Runs in finally so the transform is undone even if the original throws.
            HudTransform.pop(context, state);
        }
    }
}
