// Stand-in for Minecraft's HandledScreen (intermediary class_465): a screen showing a handler's slots over a background texture.
package net.minecraft;

import net.evvitor.guiplus.client.inventory.InventoryPreviewSelectionCapture;

public abstract class class_465<T extends class_1703> extends class_437 {
    // The player inventory background.
    public static final class_2960 field_2801 = class_2960.method_60656("textures/gui/container/inventory.png");

    // Background position (set by init) and size.
    protected int field_2776;
    protected int field_2800;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected final T field_2797;
    protected class_2960 backgroundTexture = field_2801;

    protected class_465(T handler, class_1661 playerInventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    // Centres the background.
    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_71085(context, mouseX, mouseY, delta);
    }

    // The children, then every enabled slot.
    public void method_71085(class_332 context, int mouseX, int mouseY, float delta) {
        // The game also draws titles, the slot highlight, the carried stack and tooltips; these
        // are left out here.
        super.method_25394(context, mouseX, mouseY, delta);
        for (class_1735 slot : field_2797.field_7761) {
            if (slot.method_7682()) {
                method_2385(context, slot, mouseX, mouseY);
            }
        }
    }

    // The screen background, then this screen's texture behind the slots.
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        // What the woven GuiGraphicsInventoryWidgetTintMixin does at the head of the draw below: record it for the preview selection.
        InventoryPreviewSelectionCapture.captureTexture(backgroundTexture, field_2776, field_2800, field_2792, field_2779);
        context.method_25290(class_10799.field_56883, backgroundTexture, field_2776, field_2800, 0.0F, 0.0F,
            field_2792, field_2779, 256, 256);
    }

    // The slot's item, if any.
    protected void method_2385(class_332 context, class_1735 slot, int mouseX, int mouseY) {
        if (slot.method_7681()) {
            class_1799 stack = slot.getStack();
            int x = field_2776 + slot.field_7873;
            int y = field_2800 + slot.field_7872;
            context.method_51423(field_22787 == null ? null : field_22787.field_1724, stack, x, y, slot.field_7874);
            context.method_51431(field_22793, stack, x, y);
        }
    }

    // Declared here, as in the game, for ScreenOpenSettingsKeyMixin to target.
    @Override
    public boolean method_25404(class_11908 input) {
        // The game's version also closes on the inventory key and handles hotbar and drop keys.
        return super.method_25404(input);
    }
}
