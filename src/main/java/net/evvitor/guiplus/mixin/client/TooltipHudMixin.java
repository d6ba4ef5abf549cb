/*
 * Wraps method_51435 on class_332 to apply the TOOLTIP element's visibility, scale and offset from
 * the displayed profile. With customization disabled the original runs untouched. With the element
 * hidden, nothing is drawn. Otherwise the matrix from method_51448 is pushed and transformed, and
 * it is popped in finally around the original call, which keeps its own x and y.
 */
package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;
import net.minecraft.class_8000;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public final class TooltipHudMixin {

    @WrapMethod(method = "method_51435")
    private void guiplus$wrapTooltip(
            class_327 textRenderer,
            List<class_5684> components,
            int x,
            int y,
            class_8000 positioner,
            class_2960 texture,
            Operation<Void> original) {
        GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
        if (!runtime.isCustomizationEnabled()) {
            original.call(textRenderer, components, x, y, positioner, texture);
            return;
        }

        HudElementState state = runtime.getDisplayedProfile()
                .getElementState(HudElementType.TOOLTIP);
        if (!state.isVisible()) {
            return;
        }

        float scale = (float) state.getScale();
        // Offsets within 0.1 of zero on both axes count as unmoved, so tiny float residue does not
        // switch to anchored placement.
        boolean isMoved = Math.abs(state.getX()) > 0.1 || Math.abs(state.getY()) > 0.1;
        class_332 context = (class_332) (Object) this;

        context.method_51448().pushMatrix();

        if (isMoved) {
            // A moved tooltip is anchored 20 units right of the centre plus the stored offset. For
            // example, method_51421 = 320 and an X offset of 10 give 160 + 20 + 10 = 190.
            float anchorX = (float) (context.method_51421() / 2.0f + 20.0f + state.getX());
            float anchorY = (float) (context.method_51443() / 2.0f + state.getY());
            context.method_51448().translate(anchorX, anchorY);
            context.method_51448().scale(scale, scale);
            // Translating by -x, -y after scaling maps the tooltip's own point (x, y) onto the
            // anchor, so the original draws there at the chosen scale.
            context.method_51448().translate(-x, -y);
        } else {
            // For an unmoved tooltip, scaling is pivoted on (x, y) itself, so that point stays put
            // and the tooltip grows or shrinks from it.
            context.method_51448().translate(x, y);
            context.method_51448().scale(scale, scale);
            context.method_51448().translate(-x, -y);
        }

        try {
            original.call(textRenderer, components, x, y, positioner, texture);
        } finally {
            context.method_51448().popMatrix();
        }
    }
}
