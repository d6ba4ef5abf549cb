package net.evvitor.guiplus.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.config.InventorySettings;
import net.evvitor.guiplus.config.InventoryTheme;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin that adds screen dim theme rendering to all container screens.
 *
 * <p>This mixin targets the base {@link class_437} class and uses an instanceof check to see if
 * the screen being rendered is actually a container screen (extends {@link class_465}). This ensures
 * that other screens (pause menu, settings, etc.) are not affected.
 *
 * <p>The mixin is applied at the {@code method_52752} method of base screens, but the injection
 * only takes effect if the instance is a container screen.
 *
 * <p>For container screens, the mixin handles these themes:
 * <ul>
 *   <li>{@link InventoryTheme#DEFAULT} - Allows vanilla or mod dim code to render (no-op)</li>
 *   <li>{@link InventoryTheme#CLEAR} - Cancels vanilla dim code entirely (no dim)</li>
 *   <li>Any other theme - Cancels vanilla dim and fills with the effective dim color</li>
 * </ul>
 *
 * @see InventoryTheme
 */
@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public abstract class InventoryBackgroundMixin {

    @Shadow
    public int field_22789;

    @Shadow
    public int field_22790;

    /**
     * Injects at the head of the dim rendering to apply the dim theme.
     *
     * <p>The mixin examines the current dim theme setting and either allows vanilla code to
     * run (DEFAULT), or cancels it and handles the rendering itself.
     * <b>Only applies to container screens</b> (subclasses of class_465).
     *
     * @param graphics the graphics context for rendering
     * @param callbackInfo the callback info used for cancellation
     */
    @Inject(method = "method_52752", at = @At("HEAD"), cancellable = true)
    private void guiplus$renderInventoryBackground(class_332 graphics, CallbackInfo callbackInfo) {
        // Check if this screen is a container screen (extends class_465)
        if (!((Object)this instanceof class_465)) {
            // This injection targets every screen; only container screens continue past here.
            return;
        }

        GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
        // When disabled, leave vanilla dim rendering intact
        if (!runtime.isCustomizationEnabled()) {
            // Customization off leaves vanilla dim untouched and never cancels.
            return;
        }

        InventorySettings inventorySettings = runtime.getDisplayedProfile().getInventorySettings();
        InventoryTheme theme = inventorySettings.getScreenDimTheme();

        // DEFAULT theme: allow vanilla rendering and any other mod's dim to render natively
        if (theme == InventoryTheme.DEFAULT) {
            // DEFAULT returns before cancel, so vanilla and other mods' dim code still run.
            return;
        }

        // Any other theme: cancel (replace) all vanilla dim rendering
        callbackInfo.cancel();

        // In CLEAR mode: return with no rendering at all (totally transparent)
        if (theme == InventoryTheme.CLEAR) {
            return;
        }

        // Otherwise fill with the effective dim color
        int dimColor = inventorySettings.getEffectiveDimColor();

        // Only render if alpha > 0 (skip fully transparent colors)
        if ((dimColor >>> 24) != 0) {
            // Fill covers the whole screen using the shadowed width and height fields.
            graphics.method_25294(0, 0, this.field_22789, this.field_22790, dimColor);
        }
    }
}
