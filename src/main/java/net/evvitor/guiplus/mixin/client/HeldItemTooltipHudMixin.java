/*
 * Wraps method_1749 of class_329 in HudTransform for the held item tooltip element. push runs
 * first and returns a state; the original draw runs unless that state is HIDDEN, and pop always
 * gets the same state back.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public final class HeldItemTooltipHudMixin {
	@WrapMethod(method = "method_1749")
	private void guiplus$wrapSelectedItemName(
		class_332				graphics,
		Operation<Void>			original
	) {
		HudTransform.TransformState transformState =
			HudTransform.push(graphics, HudElementType.HELD_ITEM_TOOLTIP);
		try {
			// HIDDEN skips the original call entirely, but pop still receives the state, so it can
			// undo whatever push did in that case too.
			if (transformState != HudTransform.TransformState.HIDDEN) {
				original.call(graphics);
			}
		} finally {
			HudTransform.pop(graphics, transformState);
		}
	}
}
