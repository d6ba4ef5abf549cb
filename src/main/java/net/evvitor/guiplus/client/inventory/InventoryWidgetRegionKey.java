/*
 * Parses a colon-separated region id into a type, an identity string and four integers for
 * position and size, and offers type tests for texture, sprite and widget. parse is the only way
 * to build one, and it returns null for any id it cannot read.
 */
package net.evvitor.guiplus.client.inventory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InventoryWidgetRegionKey {
    private final String type;
    private final String identity;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private InventoryWidgetRegionKey(String type, String identity, int x, int y, int width, int height) {
        this.type = type;
        this.identity = identity;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static InventoryWidgetRegionKey parse(String regionId) {
        if (regionId == null) {
            return null;
        }

        // Format: type:identity...:x:y:width:height, where the identity may itself contain colons
        String[] parts = regionId.split(":");
        // Seven parts is the minimum, so the identity must itself hold a colon. For example,
        // texture:minecraft:textures/gui/x.png:0:0:176:166 splits into 7 parts with identity
        // minecraft:textures/gui/x.png, while sprite:foo:0:0:1:1 has only 6 and is rejected.
        if (parts.length < 7) {
            return null;
        }

        String heightText = parts[parts.length - 1];
        String widthText = parts[parts.length - 2];
        String yText = parts[parts.length - 3];
        String xText = parts[parts.length - 4];
        StringBuilder identityBuilder = new StringBuilder(parts[1]);
        // Parts between the type and the last four are joined back with colons, restoring the ones
        // the split removed.
        for (int partIndex = 2; partIndex < parts.length - 4; partIndex++) {
            identityBuilder.append(':').append(parts[partIndex]);
        }

        // Any coordinate that is not a decimal int, including values out of int range, gives null;
        // negative values are accepted.
        try {
            return new InventoryWidgetRegionKey(
                parts[0],
                identityBuilder.toString(),
                Integer.parseInt(xText),
                Integer.parseInt(yText),
                Integer.parseInt(widthText),
                Integer.parseInt(heightText)
            );
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    public boolean isTexture() {
        return "texture".equals(this.type);
    }

    public boolean isSprite() {
        return "sprite".equals(this.type);
    }

    public boolean isWidget() {
        return "widget".equals(this.type);
    }

    public String identity() {
        return this.identity;
    }

    public int x() {
        return this.x;
    }

    public int y() {
        return this.y;
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }
}
