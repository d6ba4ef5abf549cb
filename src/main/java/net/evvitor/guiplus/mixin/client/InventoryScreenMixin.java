package net.evvitor.guiplus.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.evvitor.guiplus.client.GuiPlusRuntime;
import net.evvitor.guiplus.client.inventory.InventoryPreviewRenderContext;
import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionCapture;
import net.evvitor.guiplus.client.inventory.InventoryScreenGeometry;
import net.evvitor.guiplus.client.inventory.InventoryWidgetTintContext;
import net.evvitor.guiplus.config.InventorySettings;
import net.evvitor.guiplus.config.InventoryTheme;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin that customizes container screen dim, slot colours and widget tints.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class InventoryScreenMixin<MenuType extends class_1703> extends class_437 implements InventoryScreenGeometry {

    @Shadow
    protected int field_2776;

    @Shadow
    protected int field_2800;

    @Shadow
    protected int field_2792;

    @Shadow
    protected int field_2779;

    @Shadow
    protected MenuType field_2797;

    @Unique
    private InventoryWidgetTintContext guiplus$renderWidgetTintContext;

    @Unique
    private InventoryWidgetTintContext guiplus$backgroundWidgetTintContext;

    /**
     * Required by the class_437 superclass constructor; never called.
     */
    protected InventoryScreenMixin(class_2561 title) {
        // Only needed to satisfy the superclass constructor.
        super(title);
    }

    // ==================== widget colour lifetime ====================

    /**
     * Begins widget tint context for the render phase.
     */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void guiplus$beginInventoryRenderWidgetTint(class_332 graphics, int mouseX, int mouseY,
                                               float partialTick, CallbackInfo callbackInfo) {
        // Opened at HEAD and closed at RETURN of the same method; a null result means no tint
        // edits apply.
        guiplus$renderWidgetTintContext = beginWidgetTintContext();
    }

    /**
     * Closes the widget tint context after the screen render returns.
     */
    @Inject(method = "method_25394", at = @At("RETURN"))
    private void guiplus$finishInventoryRenderWidgetTint(class_332 graphics, int mouseX, int mouseY,
                                                float partialTick, CallbackInfo callbackInfo) {
        closeWidgetTintContext(guiplus$renderWidgetTintContext);
        // Cleared so a later render cannot close the same context twice.
        guiplus$renderWidgetTintContext = null;
    }

    /**
     * Begins widget tint context for the background-draw phase.
     */
    @Inject(method = "method_25420", at = @At("HEAD"))
    private void guiplus$beginInventoryBackgroundWidgetTint(class_332 graphics, int mouseX, int mouseY,
                                                   float partialTick, CallbackInfo callbackInfo) {
        // Kept in a separate field from the render-phase context because the background phase can
        // run inside the render phase.
        guiplus$backgroundWidgetTintContext = beginWidgetTintContext();
    }

    /**
     * Closes the widget tint context after vanilla background render.
     */
    @Inject(method = "method_25420", at = @At("RETURN"))
    private void guiplus$finishInventoryBackgroundWidgetTint(class_332 graphics, int mouseX, int mouseY,
                                                    float partialTick, CallbackInfo callbackInfo) {
        closeWidgetTintContext(guiplus$backgroundWidgetTintContext);
        // Cleared so a stale context is never closed again.
        guiplus$backgroundWidgetTintContext = null;
    }

    // ==================== slot outlines and placeholders ====================

    /**
     * Draws edited slot outlines and placeholders over the inventory slots after vanilla widgets render.
     */
    @Inject(
            method = "method_71085",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_437;method_25394(Lnet/minecraft/class_332;IIF)V", shift = At.Shift.AFTER)
    )
    private void guiplus$renderInventoryColors(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        if (!GuiPlusRuntime.getInstance().isCustomizationEnabled()) {
            return;
        }

        InventorySettings inventorySettings = getInventorySettings();
        boolean slotOutlineColorWasEdited = inventorySettings.hasSlotOutlineColorEdit();
        boolean placeholderColorWasEdited = inventorySettings.hasPlaceholderColorEdit();
        // Nothing was edited, so the slot loop is skipped entirely.
        if (!slotOutlineColorWasEdited && !placeholderColorWasEdited) {
            return;
        }

        for (class_1735 slot : field_2797.field_7761) {
            // Inactive slots get no outline or placeholder.
            if (!slot.method_7682()) {
                continue;
            }

            int slotX = field_2776 + slot.field_7873;
            int slotY = field_2800 + slot.field_7872;
            if (slotOutlineColorWasEdited) {
                drawSlotOutline(graphics, slotX, slotY, inventorySettings.getSlotOutlineColor());
            }

            // Fill the centre of empty slots that have no placeholder of their own
            if (placeholderColorWasEdited
                    && !slot.method_7681()
                    && slot.method_7679() == null) {
                // Fills the inner 8x8 square of the 16x16 slot, offset 4px from each edge.
                graphics.method_25294(
                        slotX + 4, slotY + 4, slotX + 12, slotY + 12,
                        inventorySettings.getPlaceholderColor()
                );
            }
        }
    }

    // ==================== inventory background dim ====================

    /**
     * Wraps the superclass background call inside this screen's background render to apply the screen dim themes.
     *
     * <p>DEFAULT keeps the vanilla call, CLEAR skips it, and any other theme replaces it with the
     * effective dim color. Nothing is drawn while an inventory preview is rendering.
     *
     * @param screen              this screen instance
     * @param graphics               rendering context
     * @param mouseXPixels                mouse X coordinate
     * @param mouseYPixels                mouse Y coordinate
     * @param delta            partial tick delta
     * @param originalRenderBackground the wrapped {@code method_25420} method
     */
    @WrapOperation(
            method = "method_25420",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_437;method_25420(Lnet/minecraft/class_332;IIF)V"
            )
    )
    private void guiplus$renderInventoryBackground(class_465<?> screen, class_332 graphics,
                                          int mouseXPixels, int mouseYPixels, float delta,
                                          Operation<Void> originalRenderBackground) {
        // During a preview neither vanilla dim nor a custom fill is drawn.
        if (InventoryPreviewRenderContext.isRenderingPreview()) {
            return;
        }

        GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
        // When disabled, leave vanilla dim/tint rendering intact
        if (!runtime.isCustomizationEnabled()) {
            originalRenderBackground.call(screen, graphics, mouseXPixels, mouseYPixels, delta);
            return;
        }

        InventorySettings inventorySettings = getInventorySettings();
        InventoryTheme inventoryTheme = inventorySettings.getScreenDimTheme();

        // DEFAULT leaves vanilla (and any other mod's dim) rendering completely untouched
        if (inventoryTheme == InventoryTheme.DEFAULT) {
            originalRenderBackground.call(screen, graphics, mouseXPixels, mouseYPixels, delta);
            return;
        }

        // Other themes replace the vanilla dim entirely
        if (inventoryTheme == InventoryTheme.CLEAR) {
            // CLEAR draws nothing; the vanilla call is never made.
            return; // no dim at all
        }

        int dimColor = inventorySettings.getEffectiveDimColor();
        // Alpha 0 in the top byte means the fill would be invisible, so it is skipped.
        if ((dimColor >>> 24) != 0) {
            graphics.method_25294(0, 0, field_22789, field_22790, dimColor);
        }
    }

    // ==================== slot selection helpers ====================

    /**
     * Records the bounds of each rendered, active slot for preview selection.
     */
    @Inject(method = "method_2385", at = @At("RETURN"))
    private void guiplus$captureRenderedSlot(class_332 graphics, class_1735 slot,
                                             int mouseXPixels, int mouseYPixels, CallbackInfo callbackInfo) {
        // Only active slots are recorded for selection.
        if (!slot.method_7682()) {
            return;
        }

        int slotX = field_2776 + slot.field_7873;
        int slotY = field_2800 + slot.field_7872;
        // Captured area is the 16x16 slot face, not including the outline.
        InventoryPreviewSelectionCapture.captureSlot(getSlotSelectionIdentity(slot), slotX, slotY, 16, 16);
    }

    /**
     * Builds the renderer's selection identity for one inventory slot.
     *
     * @param slot rendered inventory slot
     * @return identity made of the menu class name and the slot index
     */
    @Unique private String getSlotSelectionIdentity(class_1735 slot) {
        // Including the menu class name keeps same-index slots of different menus apart.
        return field_2797.getClass().getName() + ":" + slot.field_7874;
    }

    /**
     * Opens a widget tint context for the current screen when relevant colour edits exist.
     */
    @Unique private InventoryWidgetTintContext beginWidgetTintContext() {
        GuiPlusRuntime runtime = GuiPlusRuntime.getInstance();
        if (!runtime.isCustomizationEnabled()) {
            return null;
        }

        InventorySettings inventorySettings = getInventorySettings();
        // No panel or widget colour edits means no context is opened and close is a no-op.
        if (!inventorySettings.hasPanelColorEdit() && !inventorySettings.hasWidgetColorEdits()) {
            return null;
        }

        return InventoryWidgetTintContext.begin(inventorySettings);
    }

    /**
     * Closes one widget tint context if it was opened.
     */
    @Unique private void closeWidgetTintContext(InventoryWidgetTintContext widgetTintContext) {
        // Contexts are null whenever customization was off or nothing was edited.
        if (widgetTintContext == null) {
            return;
        }
        widgetTintContext.close();
    }

    // ==================== inventory screen accessors ====================

    /**
     * Returns the left edge of the rendered inventory panel.
     *
     * @return left edge in GUI coordinates
     */
    @Override
    @Unique public int getInventoryLeft() {
        return field_2776;
    }

    /**
     * Returns the top edge of the rendered inventory panel.
     *
     * @return top edge in GUI coordinates
     */
    @Override
    @Unique public int getInventoryTop() {
        return field_2800;
    }

    /**
     * Returns the rendered inventory panel width.
     *
     * @return panel width in GUI coordinates
     */
    @Override
    @Unique public int getInventoryWidth() {
        return field_2792;
    }

    /**
     * Returns the rendered inventory panel height.
     *
     * @return panel height in GUI coordinates
     */
    @Override
    @Unique public int getInventoryHeight() {
        return field_2779;
    }

    // ==================== inventory settings lookup ====================

    /**
     * Returns the inventory settings for the currently displayed profile.
     */
    @Unique private InventorySettings getInventorySettings() {
        return GuiPlusRuntime.getInstance().getDisplayedProfile().getInventorySettings();
    }

    // ==================== slot outline ====================

    /**
     * Draws a one-pixel outline around the vanilla 16x16 slot texture.
     */
    @Unique private void drawSlotOutline(class_332 graphics, int slotX, int slotY, int argbColor) {
        // Alpha 0 would make the outline invisible, so drawing is skipped.
        if ((argbColor >>> 24) == 0) {
            return;
        }

        // Four 1px bars: top, bottom, left, right. Together they span 18x18 from slotX-1 to
        // slotX+17, enclosing the 16x16 slot.
        graphics.method_25294(slotX - 1,  slotY - 1,  slotX + 17, slotY,      argbColor);
        graphics.method_25294(slotX - 1,  slotY + 16, slotX + 17, slotY + 17, argbColor);
        graphics.method_25294(slotX - 1,  slotY - 1,  slotX,      slotY + 17, argbColor);
        graphics.method_25294(slotX + 16, slotY - 1,  slotX + 17, slotY + 17, argbColor);
    }
}
