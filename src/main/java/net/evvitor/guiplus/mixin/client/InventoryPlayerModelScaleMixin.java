package net.evvitor.guiplus.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_490;
import net.evvitor.guiplus.client.inventory.InventoryEntityRenderTransform;
import net.evvitor.guiplus.client.inventory.InventoryPreviewRenderContext;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionCapture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Captures the inventory player model bounds and rescales the model while a preview is rendering.
 * Vanilla renders the player by calling method_2486; this mixin reads and rewrites its draw arguments.
 *
 * @see InventoryEntityRenderTransform
 */
@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public abstract class InventoryPlayerModelScaleMixin {
    @ModifyArgs(
            method = "method_2389",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_490;method_2486(Lnet/minecraft/class_332;IIIIIFFFLnet/minecraft/class_1309;)V"
            )
    )
    private void guiplus$scaleInventoryPlayerModel(Args arguments) {
        // Record the vanilla bounds for preview selection, then rescale only while a preview is rendering
        int entityLeft = arguments.get(1);
        int entityTop = arguments.get(2);
        int entityRight = arguments.get(3);
        int entityBottom = arguments.get(4);
        // Bounds are recorded on every render, preview or not, so selection data always reflects
        // vanilla layout.
        InventoryPreviewSelectionCapture.captureEntity(entityLeft, entityTop, entityRight, entityBottom);
        InventoryPreviewRenderContext previewRenderContext = InventoryPreviewRenderContext.getActiveContext();
        // A null context means no preview is rendering; the vanilla arguments pass through
        // unchanged.
        if (previewRenderContext != null) {
            applyEntityRenderTransform(
                    arguments,
                    createEntityRenderTransform(arguments, entityLeft, entityTop, entityRight, entityBottom)
                            .withPreviewScale(previewRenderContext)
            );
        }
    }

    /**
     * Reads the vanilla entity draw arguments into a draw-space transform.
     *
     * @param arguments vanilla {@code method_2486} arguments
     * @param entityLeft vanilla left draw-space bound
     * @param entityTop vanilla top draw-space bound
     * @param entityRight vanilla right draw-space bound
     * @param entityBottom vanilla bottom draw-space bound
     * @return the entity transform captured from vanilla draw inputs
     */
    @Unique private InventoryEntityRenderTransform createEntityRenderTransform(
            Args arguments,
            int entityLeft,
            int entityTop,
            int entityRight,
            int entityBottom
    ) {
        // Index 5 is the model size; indices 7 and 8 are the mouse position
        int entitySize = arguments.get(5);
        // Arguments are boxed, so the float parameters must be read as float; reading them as
        // another type fails at run time.
        float mouseX = arguments.get(7);
        float mouseY = arguments.get(8);

        return new InventoryEntityRenderTransform(entityLeft, entityTop, entityRight, entityBottom, entitySize, mouseX, mouseY);
    }

    /**
     * Writes an entity-render transform back into vanilla's draw arguments.
     *
     * @param arguments vanilla {@code method_2486} arguments
     * @param entityRenderTransform entity rendering transform to apply
     */
    @Unique private void applyEntityRenderTransform(Args arguments, InventoryEntityRenderTransform entityRenderTransform) {
        // Each value must be written back with the parameter's exact type, otherwise the call
        // fails at run time.
        arguments.set(1, entityRenderTransform.getLeft());
        arguments.set(2, entityRenderTransform.getTop());
        arguments.set(3, entityRenderTransform.getRight());
        arguments.set(4, entityRenderTransform.getBottom());
        arguments.set(5, entityRenderTransform.getSize());
        arguments.set(7, entityRenderTransform.getMouseX());
        arguments.set(8, entityRenderTransform.getMouseY());
    }
}
