/*
 * Replaces one method_70866 call inside method_55805 so the experience level follows the
 * EXPERIENCE_BAR transform and can be drawn in a color from the displayed profile's color scheme.
 * When customization is off or XP coloring is disabled, the original call runs. Otherwise the
 * level is drawn here as five text passes.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public final class ExperienceLevelHudMixin {
    @WrapOperation(
            method = "method_55805",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_11223;method_70866(Lnet/minecraft/class_332;Lnet/minecraft/class_327;I)V"
            )
    )
    private void guiplus$renderExperienceLevel(
            class_332 graphics,
            class_327 textRenderer,
            int xp,
            Operation<Void> original
    ) {
        HudTransform.TransformState transform = HudTransform.push(graphics, HudElementType.EXPERIENCE_BAR);
        if (transform != HudTransform.TransformState.HIDDEN) {
            GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
            // If either check fails, the code falls back to the original call with its arguments
            // unchanged.
            if (!runtime.isCustomizationEnabled() || !runtime.getDisplayedProfile().getColorScheme().isXpColoringEnabled()) {
                original.call(graphics, textRenderer, xp);
            } else {
                int color = runtime.getDisplayedProfile().getColorScheme().getXpTextColor();
                String level = String.valueOf(xp);
                // x is half of method_51421() minus method_1727(level), so 320 and 12 give 154; y
                // is method_51443() minus 35, so 240 gives 205.
                int x = (graphics.method_51421() - textRenderer.method_1727(level)) / 2;
                int y = graphics.method_51443() - 31 - 4;
                // Black outline first, then the level in the configured color on top.
                graphics.method_51433(textRenderer, level, x + 1, y, 0xFF000000, false);
                graphics.method_51433(textRenderer, level, x - 1, y, 0xFF000000, false);
                graphics.method_51433(textRenderer, level, x, y + 1, 0xFF000000, false);
                graphics.method_51433(textRenderer, level, x, y - 1, 0xFF000000, false);
                graphics.method_51433(textRenderer, level, x, y, color, false);
            }
        }
        // Pop runs for whatever state push returned, HIDDEN included, after whichever branch ran.
        HudTransform.pop(graphics, transform);
    }
}
