/*
 * Wraps the target's method_75804 in the CHAT HUD transform and raises the ChatRenderContext flag
 * for the whole call, so other code can tell that chat drawing is underway. The original receives
 * every argument unchanged and is skipped when the push reports HIDDEN.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.evvitor.guiplus.client.hud.ChatRenderContext;
import net.evvitor.guiplus.client.hud.HudTransform;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public final class ChatHudMixin {
    @WrapMethod(method = "method_75804")
    private void guiplus$wrapChat(
            class_332 graphics,
            class_327 textRenderer,
            int ticks,
            int mouseX,
            int mouseY,
            boolean expanded,
            boolean ready,
            Operation<Void> original
    ) {
        HudTransform.TransformState transform = HudTransform.push(graphics, HudElementType.CHAT);
        // Set after push and even when the element is hidden; it is cleared in finally before pop,
        // so the flag is reset even if the original throws.
        ChatRenderContext.setRenderingChat(true);
        try {
            if (transform != HudTransform.TransformState.HIDDEN) {
                original.call(graphics, textRenderer, ticks, mouseX, mouseY, expanded, ready);
            }
        } finally {
            ChatRenderContext.setRenderingChat(false);
            HudTransform.pop(graphics, transform);
        }
    }
}
