package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.client.hud.HotbarRenderer;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Mixin to customize the hotbar HUD rendering and slot positioning.
 *
 * <p>This mixin intercepts two aspects of hotbar rendering:
 * <ul>
 *   <li><b>Sprite rendering:</b> Captures when the hotbar background, selection indicator and
 *       offhand slot are drawn, and applies GUIPlus+ transformations to move/scale these elements</li>
 *   <li><b>Item rendering:</b> Captures when each item stack is drawn and applies per-slot
 *       customization (scale, position, visibility)</li>
 * </ul>
 *
 * <p>The hotbar layout is calculated based on the screen size:
 * <pre>
 * baseX = (screenWidth / 2) - 91
 * baseY = screenHeight - 22
 *
 * Slot X position = baseX + 1 + (slotIndex * 20)
 * Slot Y position = baseY + 1
 * </pre>
 *
 * @see HudElementType#HOTBAR
 * @see HudElementType#OFFHAND
 */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public final class HotbarHudMixin {

    /**
     * Intercepts hotbar sprite rendering to apply HUD transformations.
     *
     * <p>This wrapper examines the sprite identifier to determine if it's the hotbar background,
     * the selection indicator or the offhand slot, then applies appropriate transformations before rendering.
     *
     * <p>For hotbar background (hud/hotbar):
     * <ul>
     *   <li>If element is visible: renders all 9 item slots using renderInGameSlots</li>
     *   <li>If hidden: skips rendering entirely</li>
     * </ul>
     *
     * <p>For selection indicator (hud/hotbar_selection):
     * <ul>
     *   <li>Calculates which slot is selected based on X position</li>
     *   <li>Applies both element-level and slot-specific transformations</li>
     * </ul>
     *
     * @param graphics the graphics context for rendering
     * @param renderPipeline the render pipeline to use
     * @param sprite the sprite identifier (hud/hotbar, hud/hotbar_selection, etc.)
     * @param x the X position
     * @param y the Y position
     * @param width the sprite width
     * @param height the sprite height
     * @param original the original draw method to call
     */
    @WrapOperation(
            method = "method_1759",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V"
            )
    )
    private void guiplus$positionHotbarSprites(class_332 graphics, RenderPipeline renderPipeline, class_2960 sprite, int x, int y, int width, int height, Operation<Void> original) {
        GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
        // When disabled, render the sprite at its vanilla position unchanged
        if (!runtime.isCustomizationEnabled()) {
            original.call(graphics, renderPipeline, sprite, x, y, width, height);
            return;
        }

        GuiProfile profile = runtime.getDisplayedProfile();
        String path = sprite.method_12832();
        if (path.equals("hud/hotbar")) {
            // Hotbar background is replaced by the custom slot renderer
            HudElementState hotbarState = profile.getElementState(HudElementType.HOTBAR);
            if (hotbarState.isVisible()) {
                // The vanilla background draw is dropped and replaced by this call, so hiding the
                // hotbar leaves no background at all.
                HotbarRenderer.renderInGameSlots(graphics, profile, graphics.method_51421(), graphics.method_51443(),
                        hotbarBaseX(graphics), hotbarBaseY(graphics));
            }
        } else if (path.equals("hud/hotbar_selection")) {
            // Selection indicator - follows the selected slot's transform
            HudElementState hotbarState = profile.getElementState(HudElementType.HOTBAR);
            int hotbarBaseX = hotbarBaseX(graphics);
            int selectionLocalX = x - hotbarBaseX + 1;
            // Selection sprite x sits 1px left of its slot, so adding 1 back lines it up with the
            // slot grid. Example: base 69, selection at x=108 gives local 40, slot 2. Clamping
            // keeps odd positions inside slots 0-8.
            int slotIndex = Math.max(0, Math.min(8, selectionLocalX / 20));

            HudElementState slotState = profile.getHotbarSlotState(slotIndex);
            // Read before the visibility check, but only used once the slot is known to be drawn.
            float hotbarScale = (float) hotbarState.getScale();

            // Skip if either the hotbar group or the selected slot is hidden
            if (!hotbarState.isVisible() || !slotState.isVisible()) {
                // Returning without calling the original draws nothing for this sprite this frame.
                return;
            }

            // Every push here has a matching pop below; an unbalanced pair would shift all later
            // HUD drawing.
            graphics.method_51448().pushMatrix();  // Save transformation state
            int localSlotX = 1 + slotIndex * 20;
            float finalX = (float) hotbarBaseX + (float) hotbarState.getX();
            float finalY = (float) hotbarBaseY(graphics) + (float) hotbarState.getY();
            // Move to the hotbar origin plus its user offset first, so the hotbar scale below
            // pivots around that origin and not the screen corner.
            graphics.method_51448().translate(finalX, finalY);
            graphics.method_51448().scale(hotbarScale, hotbarScale);

            // Apply slot-specific transform; slots start at local X 1 and are 20px apart.
            // Slot offsets are divided by the hotbar scale so they stay in screen pixels.
            float selectedSlotX = (float) localSlotX + (float) (slotState.getX() / hotbarScale);
            // Dividing by the hotbar scale undoes its effect on the offset. Example: offset 10 at
            // hotbar scale 2 becomes 5 local units, which is 10 screen pixels again.
            float selectedSlotY = 1.0f + (float) (slotState.getY() / hotbarScale);
            graphics.method_51448().translate(selectedSlotX, selectedSlotY);
            // Slot scale is applied after the slot translate, so the slot grows around its own
            // top-left corner.
            graphics.method_51448().scale((float) slotState.getScale(), (float) slotState.getScale());

            // The selection box is drawn 2px above and left of the slot, so shift it back by its own position
            graphics.method_51448().translate(-2 - x, -2 - y);

            // The original still receives vanilla x and y; the translate just above cancels them,
            // so the sprite lands at the transformed slot.
            original.call(graphics, renderPipeline, sprite, x, y, width, height);

            graphics.method_51448().popMatrix();  // Restore transformation state
        } else if (path.contains("hud/hotbar_offhand")) {
            // Offhand slot background
            HudElementState state = profile.getElementState(HudElementType.OFFHAND);
            // The offhand path uses its own element state, independent of the hotbar group's
            // visibility and scale.
            float scale = (float) state.getScale();

            if (!state.isVisible()) {
                return;
            }

            graphics.method_51448().pushMatrix();
            // Apply offhand element transformations
            graphics.method_51448().translate((float) x + (float) state.getX(), (float) y + (float) state.getY());
            graphics.method_51448().scale(scale, scale);
            graphics.method_51448().translate(-x, -y);  // Scale around the sprite's top-left corner

            original.call(graphics, renderPipeline, sprite, x, y, width, height);

            graphics.method_51448().popMatrix();
        } else {
            // Any other sprite - render unchanged
            original.call(graphics, renderPipeline, sprite, x, y, width, height);
        }
    }

    /**
     * Intercepts individual item stack rendering to apply per-slot transformations.
     *
     * <p>This wrapper is called for each item in the hotbar (9 slots) and the offhand slot.
     * It determines which slot is being rendered based on the item's X position, then applies
     * appropriate scale and position transformations.
     *
     * <p><b>Offhand detection:</b> Items outside the nine main hotbar slots are treated as
     * offhand items.
     *
     * <p><b>Slot detection:</b> The slot index is calculated by:
     * <ol>
     *   <li>Taking the item X position and subtracting the hotbar base X plus 2 for base padding</li>
     *   <li>Dividing by 20 to get the slot index (0-8)</li>
     * </ol>
     *
     * <p><b>Transformation process:</b>
     * <ol>
     *   <li>Save matrix state</li>
     *   <li>Translate to the hotbar element position</li>
     *   <li>Scale around the hotbar origin</li>
     *   <li>Translate to the slot position plus its offset</li>
     *   <li>Scale around the slot origin</li>
     *   <li>Translate back by the item's own position</li>
     *   <li>Render the item</li>
     *   <li>Restore matrix state</li>
     * </ol>
     *
     * @param hotbar the hotbar HUD instance
     * @param graphics the graphics context for rendering
     * @param x the item X position
     * @param y the item Y position
     * @param tickCounter the animation timing
     * @param player the player entity
     * @param stack the item stack to render
     * @param seed the random seed for item decorations
     * @param original the original renderHotbarItem method
     */
    @WrapOperation(
            method = "method_1759",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_329;method_1762(Lnet/minecraft/class_332;IILnet/minecraft/class_9779;Lnet/minecraft/class_1657;Lnet/minecraft/class_1799;I)V"
            )
    )
    private void guiplus$positionHotbarItems(
            class_329 hotbar,
            class_332 graphics,
            int x,
            int y,
            class_9779 tickCounter,
            class_1657 player,
            class_1799 stack,
            int seed,
            Operation<Void> original
    ) {
        GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
        // When disabled, render items at their vanilla positions unchanged
        if (!runtime.isCustomizationEnabled()) {
            original.call(hotbar, graphics, x, y, tickCounter, player, stack, seed);
            return;
        }

        GuiProfile profile = runtime.getDisplayedProfile();
        // Vanilla hotbar origin and the slot this item belongs to
        int hotbarBaseX = hotbarBaseX(graphics);
        int hotbarBaseY = hotbarBaseY(graphics);
        // Items are drawn 2px inside their slot, so removing that padding maps an item to its
        // slot. Example: base 69, item at x=111 gives (111-2-69)/20 = 2. Offhand items lie left or
        // right of the bar and fall outside 0-8.
        int slotIndex = (x - 2 - hotbarBaseX) / 20;

        // Items outside the nine hotbar slots belong to the offhand slot
        if (slotIndex < 0 || slotIndex >= 9) {
            // Offhand slot transformation
            HudElementState offhandState = profile.getElementState(HudElementType.OFFHAND);
            float scale = (float) offhandState.getScale();

            // Skip if the offhand slot is hidden
            if (!offhandState.isVisible()) {
                // Hidden offhand item is skipped entirely; the original draw is never called.
                return;
            }

            graphics.method_51448().pushMatrix();  // Save matrix state

            // Scale around the point 3px above and left of the item
            graphics.method_51448().translate((float) (x - 3) + (float) offhandState.getX(), (float) (y - 3) + (float) offhandState.getY());
            graphics.method_51448().scale(scale, scale);
            graphics.method_51448().translate(-(x - 3), -(y - 3));

            // Render the offhand item
            original.call(hotbar, graphics, x, y, tickCounter, player, stack, seed);

            graphics.method_51448().popMatrix();
            // Return after popping so the hotbar transform below is never applied to the offhand
            // item.
            return;
        }

        // Get the slot's custom state and calculate its screen position
        HudElementState hotbarState = profile.getElementState(HudElementType.HOTBAR);
        HudElementState slotState = profile.getHotbarSlotState(slotIndex);
        float hotbarScale = (float) hotbarState.getScale();

        // Skip if either the hotbar group or this item's slot is hidden
        if (!hotbarState.isVisible() || !slotState.isVisible()) {
            // Hiding either the whole hotbar or this one slot suppresses the item, matching the
            // selection indicator rule.
            return;
        }

        graphics.method_51448().pushMatrix();  // Save matrix state

        // Apply the hotbar origin transform before adding the default slot offset
        int localSlotX = 1 + slotIndex * 20;
        // Same origin, scale and slot steps as the selection indicator, so items and the selection
        // box stay aligned under any settings.
        float finalX = (float) hotbarBaseX + (float) hotbarState.getX();
        float finalY = (float) hotbarBaseY + (float) hotbarState.getY();
        graphics.method_51448().translate(finalX, finalY);
        graphics.method_51448().scale(hotbarScale, hotbarScale);

        // Apply slot-specific transform; slots start at local X 1 and are 20px apart.
        // Slot offsets are divided by the hotbar scale so they stay in screen pixels.
        float slotX = (float) localSlotX + (float) (slotState.getX() / hotbarScale);
        float slotY = 1.0f + (float) (slotState.getY() / hotbarScale);
        graphics.method_51448().translate(slotX, slotY);
        graphics.method_51448().scale((float) slotState.getScale(), (float) slotState.getScale());

        // Items sit 2px inside their slot; shift back so the item lands at that offset in slot space
        graphics.method_51448().translate(2 - x, 2 - y);

        // Render the item
        original.call(hotbar, graphics, x, y, tickCounter, player, stack, seed);

        graphics.method_51448().popMatrix();  // Restore matrix state
    }

    /**
     * Calculates the hotbar-local X origin used by vanilla's default position.
     *
     * <p>The hotbar is centred horizontally; 91px is half of its width.
     *
     * <p>Each individual slot is anchored relative to this position. Slot 1 is at baseX + 1, slot 2 at baseX + 21, slot 3 at baseX + 41, etc. (+20 per slot).
     *
     * @param graphics the graphics context containing the screen width
     * @return the hotbar-local X position (without the element offset applied)
     */
    private static int hotbarBaseX(class_332 graphics) {
        // Integer division: on an odd width the extra pixel goes to the right. Example: width 320
        // gives 69.
        return graphics.method_51421() / 2 - 91;
    }

    /**
     * Calculates the hotbar-local Y origin used by vanilla's default position.
     *
     * <p>The hotbar is anchored 22px from the bottom of the screen. This is where Y=0 in the hotbar's local coordinate system.
     *
     * <p>The final Y location of the slot is baseY + 1.
     *
     * @param graphics the graphics context containing the screen height
     * @return the hotbar-local Y position (without the element offset applied)
     */
    private static int hotbarBaseY(class_332 graphics) {
        // Example: height 240 gives a base Y of 218.
        return graphics.method_51443() - 22;
    }
}
