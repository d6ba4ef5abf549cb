/*
 * Wraps method_70865 of class_11225 in HudTransform for the horse jump element. push runs first
 * and returns a state, the original draw runs unless that state is HIDDEN, and pop always runs
 * with that state.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11225;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_11225.class)
public final class HorseJumpHudMixin {
	@WrapMethod(method = "method_70865")
	private void guiplus$wrapHorseJump(
		class_332				graphics,
		class_9779				deltaTracker,
		Operation<Void>			original
	) {
		HudTransform.TransformState transformState =
			HudTransform.push(graphics, HudElementType.HORSE_JUMP);
		try {
			if (transformState != HudTransform.TransformState.HIDDEN) {
				// Both original arguments are forwarded unchanged, including deltaTracker.
				original.call(graphics, deltaTracker);
			}
		} finally {
			HudTransform.pop(graphics, transformState);
		}
	}
}
