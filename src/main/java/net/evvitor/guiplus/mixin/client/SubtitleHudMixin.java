/*
 * Wraps method_1957 of class_359 so subtitle drawing runs between HudTransform.push and pop for
 * SUBTITLES, and is skipped when push reports HIDDEN.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_359;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_359.class)
public final class SubtitleHudMixin {

    @WrapMethod(method = "method_1957")
    private void guiplus$wrapSubtitles(
            class_332 context,
            Operation<Void> original) {
        // push comes first so that pop always receives its state, even when nothing is drawn.
        HudTransform.TransformState state = HudTransform.push(
                context,
                HudElementType.SUBTITLES);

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
