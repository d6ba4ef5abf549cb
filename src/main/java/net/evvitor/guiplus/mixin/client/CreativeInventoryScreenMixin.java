/*
 * Gives the creative inventory screen the CreativeInventoryTabGeometry interface. It reads the
 * static selected tab, selects a tab through the target's own method_2466, and builds a 26 by 32
 * box for each tab from class_7706.method_47335(), placed with the screen's
 * InventoryScreenGeometry and the per-tab x offset from method_47422.
 */
package net.evvitor.guiplus.mixin.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1761;
import net.minecraft.class_481;
import net.minecraft.class_7706;
import net.evvitor.guiplus.client.inventory.CreativeInventoryTabGeometry;
import net.evvitor.guiplus.client.inventory.InventoryPreviewBounds;
import net.evvitor.guiplus.client.inventory.InventoryScreenGeometry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_481.class)
public abstract class CreativeInventoryScreenMixin implements CreativeInventoryTabGeometry {
    @Unique
    private static final int TAB_WIDTH = 26;

    @Unique
    private static final int TAB_HEIGHT = 32;

    /**
     * Static, so the selected tab is shared by every instance of the screen.
     */
    @Shadow
    private static class_1761 field_2896;

    @Override
    public class_1761 getSelectedCreativeInventoryTab() {
        return field_2896;
    }

    @Override
    public void selectCreativeInventoryTab(class_1761 tab) {
        guiplus$selectTab(tab);
    }

    @Override
    public List<InventoryPreviewBounds> getCreativeTabBounds() {
        // Going through Object lets the compiler accept an instanceof check on the mixin type;
        // when the screen does not implement InventoryScreenGeometry the result is an empty list.
        Object screen = this;
        if (!(screen instanceof InventoryScreenGeometry geometry)) {
            return List.of();
        }

        List<InventoryPreviewBounds> bounds = new ArrayList<>();
        for (class_1761 tab : class_7706.method_47335()) {
            int x = geometry.getInventoryLeft() + guiplus$getTabX(tab);
            int y = getRenderedTabY(tab, geometry);
            bounds.add(new InventoryPreviewBounds(x, y, TAB_WIDTH, TAB_HEIGHT));
        }
        // Returns an unmodifiable copy so callers cannot change the list.
        return List.copyOf(bounds);
    }

    // Top-row tabs sit above the panel, bottom-row tabs below it.
    @Unique
    private int getRenderedTabY(class_1761 tab, InventoryScreenGeometry geometry) {
        // With an inventory top of 50 and a height of 136, top-row tabs get y 22 and bottom-row
        // tabs get y 182.
        return tab.method_47309() == class_1761.class_7915.field_41049
                ? geometry.getInventoryTop() - 28
                : geometry.getInventoryTop() + geometry.getInventoryHeight() - 4;
    }

    @Invoker("method_2466")
    protected abstract void guiplus$selectTab(class_1761 group);

    @Invoker("method_47422")
    protected abstract int guiplus$getTabX(class_1761 group);
}
