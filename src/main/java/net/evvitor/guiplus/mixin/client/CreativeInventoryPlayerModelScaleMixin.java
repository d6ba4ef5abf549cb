/*
 * Intercepts one method_2486 call made from method_2389 and rewrites its four bound ints, its size
 * and two of its floats. The four bound ints are always reported to
 * InventoryPreviewSelectionCapture. Only when an InventoryPreviewRenderContext is active are the
 * arguments replaced, with values from an InventoryEntityRenderTransform scaled by
 * withPreviewScale.
 */
package net.evvitor.guiplus.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_481;
import net.evvitor.guiplus.client.inventory.InventoryEntityRenderTransform;
import net.evvitor.guiplus.client.inventory.InventoryPreviewRenderContext;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionCapture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_481.class)
public abstract class CreativeInventoryPlayerModelScaleMixin {
    @ModifyArgs(
            method = "method_2389",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_490;method_2486(Lnet/minecraft/class_332;IIIIIFFFLnet/minecraft/class_1309;)V"
            )
    )
    private void guiplus$scaleCreativeInventoryPlayerModel(Args args) {
        // Indices follow the target descriptor: 0 is the class_332, 1 to 4 the bound ints, 5 the
        // size int, 6 to 8 floats and 9 the class_1309; index 6 is never read or changed.
        int baseLeft = args.get(1);
        int baseTop = args.get(2);
        int baseRight = args.get(3);
        int baseBottom = args.get(4);
        // Capture runs before the context check, so bounds are recorded even when nothing is
        // rescaled.
        InventoryPreviewSelectionCapture.captureEntity(baseLeft, baseTop, baseRight, baseBottom);
        InventoryPreviewRenderContext renderContext = InventoryPreviewRenderContext.getActiveContext();
        if (renderContext == null) {
            // Without an active context the call proceeds with its original arguments.
            return;
        }

        InventoryEntityRenderTransform transform = createEntityRenderTransform(args, baseLeft, baseTop, baseRight, baseBottom)
                .withPreviewScale(renderContext);
        applyEntityRenderTransform(args, transform);
    }

    @Unique
    private InventoryEntityRenderTransform createEntityRenderTransform(
            Args args,
            int baseLeft,
            int baseTop,
            int baseRight,
            int baseBottom
    ) {
        int size = args.get(5);
        float mouseX = args.get(7);
        float mouseY = args.get(8);
        return new InventoryEntityRenderTransform(baseLeft, baseTop, baseRight, baseBottom, size, mouseX, mouseY);
    }

    @Unique
    private void applyEntityRenderTransform(Args args, InventoryEntityRenderTransform transform) {
        // Each value set here must match the descriptor type at that index: int for 1 to 5 and
        // float for 7 and 8.
        args.set(1, transform.getLeft());
        args.set(2, transform.getTop());
        args.set(3, transform.getRight());
        args.set(4, transform.getBottom());
        args.set(5, transform.getSize());
        args.set(7, transform.getMouseX());
        args.set(8, transform.getMouseY());
    }
}
