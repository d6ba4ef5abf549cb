/*
 * Interface through which callers read and change the selected class_1761 tab and get one
 * InventoryPreviewBounds entry per creative tab.
 */
package net.evvitor.guiplus.client.inventory;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1761;

@Environment(EnvType.CLIENT)
public interface CreativeInventoryTabGeometry {
    class_1761 getSelectedCreativeInventoryTab();

    void selectCreativeInventoryTab(class_1761 tab);

    List<InventoryPreviewBounds> getCreativeTabBounds();
}
