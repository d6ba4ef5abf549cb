/*
 * Intercepts method_25404 of class_465 at its head. When the key code from comp_4795 is GLFW's G
 * key, it opens the GuiPlus settings with the client's current field_1755 screen and reports the
 * key as handled. Every other key falls through to the original handler unchanged.
 */
package net.evvitor.guiplus.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.evvitor.guiplus.client.GuiPlusRuntime;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class ScreenOpenSettingsKeyMixin {

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void guiplus$openSettingsOnKey(
            class_11908 input,
            CallbackInfoReturnable<Boolean> callbackInfo) {
        if (input.comp_4795() != GLFW.GLFW_KEY_G) {
            return;
        }

        GuiPlusRuntime.getInstance().openSettings(class_310.method_1551().field_1755);
        // Setting a return value cancels the original method, so it never receives the G key.
        callbackInfo.setReturnValue(true);
    }
}
