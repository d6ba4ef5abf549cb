/*
 * Wraps the target's method_1796 in the BOSS_BAR HUD transform: HudTransform.push is applied to
 * the graphics first, the original runs only when that push does not report HIDDEN, and pop always
 * receives the state push returned.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_337;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_337.class)
public final class BossBarHudMixin {
    @WrapMethod(method = "method_1796")
    private void guiplus$wrapBossBars(class_332 graphics, Operation<Void> original) {
        HudTransform.TransformState transform = HudTransform.push(graphics, HudElementType.BOSS_BAR);
        try {
            if (transform != HudTransform.TransformState.HIDDEN) {
                original.call(graphics);
            }
        } finally {
            // In finally so the push is undone even when the original call throws.
            HudTransform.pop(graphics, transform);
        }
    }
}
