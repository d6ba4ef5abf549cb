/*
 * Reports every text draw through three class_332 methods to InventoryPreviewSelectionCapture
 * before the original body runs, passing the font, the text and its position. String, class_2561
 * and class_5481 text each go to the matching captureText overload. The color and shadow arguments
 * are ignored.
 */
package net.evvitor.guiplus.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionCapture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public abstract class GuiGraphicsTextSelectionCaptureMixin {
	/**
	 * The injection is not cancellable, so capture always happens first and can never stop or
	 * change the text being drawn.
	 */
	@Inject(method = "method_51433", at = @At("HEAD"))
	private void guiplus$captureString(
		class_327		font,
		String			text,
		int				x,
		int				y,
		int				color,
		boolean			shadow,
		CallbackInfo	callbackInfo
	) {
		InventoryPreviewSelectionCapture.captureText(font, text, x, y);
	}

	@Inject(method = "method_51439", at = @At("HEAD"))
	private void guiplus$captureComponent(
		class_327		font,
		class_2561		text,
		int				x,
		int				y,
		int				color,
		boolean			shadow,
		CallbackInfo	callbackInfo
	) {
		InventoryPreviewSelectionCapture.captureText(font, text, x, y);
	}

	@Inject(method = "method_51430", at = @At("HEAD"))
	private void guiplus$captureFormattedCharSequence(
		class_327		font,
		class_5481		text,
		int				x,
		int				y,
		int				color,
		boolean			shadow,
		CallbackInfo	callbackInfo
	) {
		InventoryPreviewSelectionCapture.captureText(font, text, x, y);
	}
}
