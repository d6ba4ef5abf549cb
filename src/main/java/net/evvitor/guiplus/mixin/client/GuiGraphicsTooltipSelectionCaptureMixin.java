/*
 * Brackets each method_51435 call on a class_332 with a suppression from
 * InventoryPreviewSelectionCapture. The HEAD hook records the mouse position with
 * InventoryTooltipProbe and opens the suppression; the RETURN hook closes it. Because the handle
 * sits in a per-instance field, the two hooks must pair up on the same object.
 */
package net.evvitor.guiplus.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_8000;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionCapture;
import net.evvitor.guiplus.client.inventory.InventoryTooltipProbe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public abstract class GuiGraphicsTooltipSelectionCaptureMixin {
	/**
	 * Holds the open suppression between the HEAD and RETURN hooks; null when none is held.
	 */
	@Unique
	private InventoryPreviewSelectionCapture.Suppression guiplus$tooltipSelectionSuppression;

	@Inject(method = "method_51435", at = @At("HEAD"))
	private void guiplus$beginTooltipSelectionSuppression(
		class_327						font,
		List<?>							tooltipComponents,
		int								mouseX,
		int								mouseY,
		class_8000						tooltipPositioner,
		class_2960						texture,
		CallbackInfo					callbackInfo
	) {
		// The mouse position is recorded before suppression starts, on every tooltip call.
		InventoryTooltipProbe.record(mouseX, mouseY);
		guiplus$tooltipSelectionSuppression = InventoryPreviewSelectionCapture.suppress();
	}

	@Inject(method = "method_51435", at = @At("RETURN"))
	private void guiplus$finishTooltipSelectionSuppression(
		class_327						font,
		List<?>							tooltipComponents,
		int								mouseX,
		int								mouseY,
		class_8000						tooltipPositioner,
		class_2960						texture,
		CallbackInfo					callbackInfo
	) {
		// With no handle held there is nothing to close, so the hook returns.
		if (guiplus$tooltipSelectionSuppression == null) return;

		guiplus$tooltipSelectionSuppression.close();
		// Clearing the field means each handle is closed only once, and a later RETURN without a
		// matching HEAD does nothing.
		guiplus$tooltipSelectionSuppression = null;
	}
}
