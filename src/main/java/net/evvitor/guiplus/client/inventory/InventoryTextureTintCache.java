/*
 * Produces recolored copies of GUI textures and sprites and keeps them in one shared cache, keyed
 * by identity, source image, color and an edit flag. Panel tints go through getTintedTexture and
 * status tints through getStatusSpriteTexture. On a miss, either one reads the source PNG through
 * openTextureStream, maps every pixel, wraps the result in a class_1043 under a generated guiplus
 * id and caches it; on a hit it returns the stored id. bakeInventorySettings fills the cache
 * before drawing, from the panel color and from each widget color. The map is a plain HashMap with
 * no locking.
 */
package net.evvitor.guiplus.client.inventory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_151;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.evvitor.guiplus.config.InventorySettings;

@Environment(EnvType.CLIENT)
public final class InventoryTextureTintCache {
    /**
     * Single instance reached through getInstance; the constructor is private, so every caller
     * shares one cache.
     */
    private static final InventoryTextureTintCache INSTANCE = new InventoryTextureTintCache();
    /**
     * Reference gray for panel tinting: applyPanelColor divides each channel by this one, so a
     * source channel of 0xC6 comes out exactly as the panel's channel.
     */
    private static final int VANILLA_PANEL_COLOR = 0xFFC6C6C6;

    /**
     * Holds one entry per distinct key; a failed image read is not stored, so the next request for
     * that key tries the read again.
     */
    private final Map<InventoryTextureTintKey, TintedTexture> tintedTextures = new HashMap<>();

    private InventoryTextureTintCache() {
    }

    public static InventoryTextureTintCache getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the inventory texture only when the panel color is edited, then one texture per
     * widget-color entry, each found from its region id string.
     */
    public void bakeInventorySettings(InventorySettings inventorySettings) {
        if (inventorySettings.hasPanelColorEdit()) {
            getInventoryTexture(inventorySettings);
        }

        for (Map.Entry<String, Integer> widgetColor : inventorySettings.getWidgetColors().entrySet()) {
            bakeWidgetColor(widgetColor.getKey(), widgetColor.getValue());
        }
    }

    public class_2960 getInventoryTexture(InventorySettings inventorySettings) {
        return getGuiTexture(class_465.field_2801, inventorySettings);
    }

    /**
     * Ids already in the generated space come back as they are, so a texture produced here is
     * never tinted twice; with the edit flag off the key needs no tint and the source is returned
     * unchanged.
     */
    public class_2960 getGuiTexture(class_2960 texture, InventorySettings inventorySettings) {
        if (isGeneratedTexture(texture)) {
            return texture;
        }

        return getTintedTexture(
            texture,
            texture,
            inventorySettings.getPanelColor(),
            inventorySettings.hasPanelColorEdit()
        );
    }

    /**
     * Passes true as the edit flag, so this overload always tints, which is how widget colors
     * apply whether or not the panel color is edited.
     */
    public class_2960 getGuiTexture(class_2960 texture, int panelColor) {
        if (isGeneratedTexture(texture)) {
            return texture;
        }

        return getTintedTexture(texture, texture, panelColor, true);
    }

    /**
     * The sprite id stays the key identity while the resolved PNG is the image read; unlike
     * getGuiTexture, there is no generated-id check here.
     */
    public class_2960 getGuiSpriteTexture(class_2960 sprite, InventorySettings inventorySettings) {
        class_2960 spriteTexture = getSpriteTexture(sprite);
        return getTintedTexture(
            sprite,
            spriteTexture,
            inventorySettings.getPanelColor(),
            inventorySettings.hasPanelColorEdit()
        );
    }

    public class_2960 getGuiSpriteTexture(class_2960 sprite, int panelColor) {
        class_2960 spriteTexture = getSpriteTexture(sprite);
        return getTintedTexture(sprite, spriteTexture, panelColor, true);
    }

    /**
     * The cache key is built with the edit flag set to false, which no panel tint is cached with,
     * so a status tint and a panel tint of the same sprite and color keep separate entries.
     */
    public class_2960 getStatusSpriteTexture(class_2960 sprite, int tintColor) {
        // White or fully transparent tints leave the sprite unchanged
        if ((tintColor & 0xFFFFFF) == 0xFFFFFF || (tintColor >>> 24) == 0) {
            return getSpriteTexture(sprite);
        }

        // The PNG is resolved before the cache lookup, so every call, hit or miss, opens up to two
        // streams in getSpriteTexture.
        class_2960 sourceTexture = getSpriteTexture(sprite);
        InventoryTextureTintKey requestedKey = new InventoryTextureTintKey(sprite, sourceTexture, tintColor, false);
        TintedTexture cached = tintedTextures.get(requestedKey);
        if (cached != null) {
            return cached.getGeneratedTexture();
        }

        // A null image means the PNG could not be read; the untinted source is returned and
        // nothing is cached.
        class_1011 tintedImage = createStatusTintedImage(requestedKey);
        if (tintedImage == null) {
            return sourceTexture;
        }

        class_2960 generatedTexture = getGeneratedTexture(requestedKey);
        class_1043 dynamicTexture = createDynamicTexture(sprite, generatedTexture, tintedImage);
        tintedTextures.put(requestedKey, new TintedTexture(generatedTexture, dynamicTexture, tintedImage));
        return generatedTexture;
    }

    /**
     * True only for ids whose method_12836 value is guiplus and whose method_12832 value starts
     * with generated/, the form getGeneratedTexture builds.
     */
    public boolean isGeneratedTexture(class_2960 texture) {
        return "guiplus".equals(texture.method_12836()) && texture.method_12832().startsWith("generated/");
    }

    /**
     * Region ids that fail to parse, that are neither texture nor sprite regions, or whose
     * identity class_2960.method_60654 rejects are skipped silently.
     */
    private void bakeWidgetColor(String regionId, int widgetColor) {
        InventoryWidgetRegionKey regionKey = InventoryWidgetRegionKey.parse(regionId);
        if (regionKey == null) {
            return;
        }

        if (!regionKey.isTexture()) {
            if (!regionKey.isSprite()) {
                return;
            }
        }

        class_2960 identity = parseTextureIdentity(regionKey.identity());
        if (identity == null) {
            return;
        }

        // Texture regions tint the id as given; sprite regions first resolve it to a PNG through
        // getSpriteTexture. Both overloads force the edit flag on.
        if (regionKey.isTexture()) {
            getGuiTexture(identity, widgetColor);
        } else {
            getGuiSpriteTexture(identity, widgetColor);
        }
    }

    /**
     * class_151 from method_60654 becomes null, so one bad stored id does not stop the remaining
     * widget colors from baking.
     */
    private class_2960 parseTextureIdentity(String identity) {
        try {
            return class_2960.method_60654(identity);
        } catch (class_151 exception) {
            return null;
        }
    }

    /**
     * Tries textures/gui/sprites/<path>.png, then textures/<path>.png, each probed by opening a
     * stream. When neither opens, the first candidate is still returned; reading it later fails,
     * and callers then return it untinted.
     */
    public class_2960 getSpriteTexture(class_2960 sprite) {
        class_2960 guiSpriteTexture = class_2960.method_60655(
            sprite.method_12836(),
            "textures/gui/sprites/" + sprite.method_12832() + ".png"
        );
        if (textureExists(guiSpriteTexture)) {
            return guiSpriteTexture;
        }

        class_2960 directTexture = class_2960.method_60655(
            sprite.method_12836(),
            "textures/" + sprite.method_12832() + ".png"
        );
        if (textureExists(directTexture)) {
            return directTexture;
        }

        return guiSpriteTexture;
    }

    /**
     * A stream that opens counts as the texture existing; the try block closes it again at once.
     */
    private boolean textureExists(class_2960 texture) {
        try (InputStream inputStream = openTextureStream(texture)) {
            return inputStream != null;
        } catch (IOException exception) {
            return false;
        }
    }

    private class_2960 getTintedTexture(
        class_2960 textureIdentity,
        class_2960 sourceTexture,
        int panelColor,
        boolean hasPanelColorEdit
    ) {
        // For getGuiTexture the identity and source are the same id; for sprites they differ, and
        // both take part in the key's equality.
        InventoryTextureTintKey requestedTextureKey = new InventoryTextureTintKey(
            textureIdentity,
            sourceTexture,
            panelColor,
            hasPanelColorEdit
        );
        // needsTintedTexture is just the edit flag, so an unedited panel color skips both the
        // cache and the file read.
        if (!requestedTextureKey.needsTintedTexture()) {
            return sourceTexture;
        }

        TintedTexture tintedTexture = tintedTextures.get(requestedTextureKey);
        if (tintedTexture != null) {
            return tintedTexture.getGeneratedTexture();
        }

        class_1011 tintedImage = createTintedImage(requestedTextureKey);
        if (tintedImage == null) {
            return sourceTexture;
        }

        class_2960 generatedTexture = getGeneratedTexture(requestedTextureKey);
        class_1043 dynamicTexture = createDynamicTexture(textureIdentity, generatedTexture, tintedImage);

        tintedTextures.put(requestedTextureKey, new TintedTexture(generatedTexture, dynamicTexture, tintedImage));
        return generatedTexture;
    }

    private class_1043 createDynamicTexture(
        class_2960 textureIdentity,
        class_2960 generatedTexture,
        class_1011 tintedImage
    ) {
        // Returns null when class_310.method_1551 yields no client, or when building or
        // registering the class_1043 throws IllegalStateException.
        class_310 minecraftClient = class_310.method_1551();
        if (minecraftClient == null) {
            return null;
        }

        try {
            class_1043 dynamicTexture =
                new class_1043(() -> "GuiPlus " + textureIdentity, tintedImage);
            minecraftClient.method_1531().method_4616(generatedTexture, dynamicTexture);
            return dynamicTexture;
        } catch (IllegalStateException exception) {
            return null;
        }
    }

    /**
     * The id is unique per identity and color, e.g. minecraft:textures/gui/x.png with 0xFF336699
     * becomes guiplus:generated/minecraft/textures_gui_x_png/ff336699, and a status tint ends in
     * _status. Characters that are not allowed in paths are not escaped.
     */
    private class_2960 getGeneratedTexture(InventoryTextureTintKey textureKey) {
        class_2960 textureIdentity = textureKey.textureIdentity();
        // toUnsignedString does not pad, so 0x00336699 gives 336699 while 0xFF336699 gives
        // ff336699, and colors that differ only in alpha get separate ids.
        String generatedPath = "generated/"
            + textureIdentity.method_12836()
            + "/"
            + textureIdentity.method_12832().replace('/', '_').replace('.', '_')
            + "/"
            + Integer.toUnsignedString(textureKey.panelColor(), 16)
            + (textureKey.hasPanelColorEdit() ? "" : "_status");

        return class_2960.method_60655("guiplus", generatedPath);
    }

    /**
     * Returns null when no stream opens or reading throws IOException. The decoded source is
     * closed when its block ends; the mapped copy from method_48462 is what is returned and later
     * cached.
     */
    private class_1011 createTintedImage(InventoryTextureTintKey textureKey) {
        try (InputStream inputStream = openTextureStream(textureKey.sourceTexture())) {
            if (inputStream == null) {
                return null;
            }

            try (class_1011 source = class_1011.method_4309(inputStream)) {
                return source.method_48462(pixel -> tintPixel(pixel, textureKey));
            }
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Same read path as createTintedImage, but every pixel goes through tintStatusPixel, with the
     * key's identity used for its path substrings and the key's color as the tint.
     */
    private class_1011 createStatusTintedImage(InventoryTextureTintKey textureKey) {
        try (InputStream inputStream = openTextureStream(textureKey.sourceTexture())) {
            if (inputStream == null) {
                return null;
            }

            try (class_1011 source = class_1011.method_4309(inputStream)) {
                return source.method_48462(pixel -> tintStatusPixel(
                    textureKey.textureIdentity(),
                    pixel,
                    textureKey.panelColor()
                ));
            }
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Reads from three sources in order: the client's resource manager, then the class loader at
     * assets/<method_12836>/<method_12832>, then a manual class path scan. An IOException from the
     * first is swallowed so the later ones still run; null means none of them had the resource.
     */
    private InputStream openTextureStream(class_2960 sourceTexture) throws IOException {
        class_310 minecraftClient = class_310.method_1551();
        if (minecraftClient != null) {
            try {
                return minecraftClient.method_1478()
                    .getResourceOrThrow(sourceTexture)
                    .method_14482();
            } catch (IOException ignored) {
            }
        }

        String classpathLocation = "assets/" + sourceTexture.method_12836() + "/" + sourceTexture.method_12832();
        InputStream classpathStream = InventoryTextureTintCache.class.getClassLoader()
            .getResourceAsStream(classpathLocation);
        if (classpathStream != null) {
            return classpathStream;
        }

        return openClasspathTextureStream(classpathLocation);
    }

    // Scans the class path directories and jars directly when the class loader cannot find the resource
    private InputStream openClasspathTextureStream(String classpathLocation) throws IOException {
        String classPath = System.getProperty("java.class.path", "");
        String[] classPathEntries = classPath.split(File.pathSeparator);
        for (String classPathEntry : classPathEntries) {
            if (classPathEntry.isBlank()) {
                continue;
            }

            File classPathFile = new File(classPathEntry);
            if (classPathFile.isDirectory()) {
                // Directory entries are searched with the platform separator; a directory without
                // the file moves on to the next entry.
                File resourceFile = new File(classPathFile, classpathLocation.replace('/', File.separatorChar));
                if (resourceFile.isFile()) {
                    return new FileInputStream(resourceFile);
                }
                continue;
            }

            // Only regular files whose names end in .jar are opened as archives; other entries are
            // ignored.
            if (!classPathFile.isFile() || !classPathFile.getName().endsWith(".jar")) {
                continue;
            }

            // A jar that cannot be read is skipped and the scan continues with the next entry.
            try (ZipFile zipFile = new ZipFile(classPathFile)) {
                ZipEntry zipEntry = zipFile.getEntry(classpathLocation);
                if (zipEntry == null) {
                    continue;
                }

                // The entry is copied into memory because the ZipFile is closed when this try
                // block exits, which would break a stream read from it afterwards.
                try (InputStream zipStream = zipFile.getInputStream(zipEntry)) {
                    return new ByteArrayInputStream(zipStream.readAllBytes());
                }
            } catch (IOException ignored) {
            }
        }

        return null;
    }

    private int tintPixel(int sourcePixel, InventoryTextureTintKey textureKey) {
        // Fully transparent pixels keep all their bytes, color channels included.
        int sourceAlpha = sourcePixel >>> 24;
        if (sourceAlpha == 0) {
            return sourcePixel;
        }

        if (!textureKey.hasPanelColorEdit()) {
            return sourcePixel;
        }

        return applyPanelColor(sourcePixel, textureKey.panelColor());
    }

    private int tintStatusPixel(class_2960 sprite, int sourcePixel, int tintColor) {
        // Fully transparent pixels become 0; all others keep their own alpha, so the tint's alpha
        // never reaches the output.
        int a = sourcePixel >>> 24;
        if (a == 0) return 0;
        int r = (sourcePixel >> 16) & 0xFF;
        int g = (sourcePixel >> 8) & 0xFF;
        int b = sourcePixel & 0xFF;

        // Dark outline pixels keep their original color
        if (r < 28 && g < 28 && b < 28) return (a << 24) | (r << 16) | (g << 8) | b;

        // Branches test substrings of the sprite's method_12832 value in this order, so a path
        // holding several of them takes the first match; for example, a path containing
        // hotbar_selection also meets the hotbar intensity case below.
        String path = sprite != null ? sprite.method_12832() : "";
        // Light, low-saturation pixels in food sprites are kept as drawn. For example, (200, 180,
        // 140) qualifies because r - g is 20 and g - b is 40.
        if (path.contains("food")) {
            boolean isBone = r > 145 && g > 125 && b > 85 && Math.abs(r - g) < 45 && g - b < 55;
            if (isBone) {
                return sourcePixel;
            }
        }

        if (path.contains("air")) {
            boolean isBubbleShine = (r > 175 && g > 195 && b > 215) || (r > 220 && g > 220 && b > 220);
            if (isBubbleShine) {
                return sourcePixel;
            }
        }

        if (path.contains("heart")) {
            boolean isHeartShine = r > 225 && g > 225 && b > 225;
            if (isHeartShine) {
                return sourcePixel;
            }
        }

        // Near-white hotbar selection pixels take the tint's color at full strength instead of
        // being scaled.
        if (path.contains("hotbar_selection") && r > 240 && g > 240 && b > 240) {
            return (a << 24) | (tintColor & 0xFFFFFF);
        }

        // Intensity is the brightness the tint is scaled by, and each boosted value is capped at
        // 255. For example, a food pixel (100, 60, 40) gives 100 * 1.35 = 135, and with tint
        // 0xFF336699 it comes out as (27, 54, 81).
        int intensity;
        if (path.contains("heart")) {
            intensity = r;
        } else if (path.contains("food")) {
            intensity = Math.max(r, Math.max(g, b));
            intensity = Math.min(255, (int)(intensity * 1.35f));
        } else if (path.contains("air")) {
            intensity = Math.max(r, Math.max(g, b));
            intensity = Math.min(255, (int)(intensity * 1.25f));
        } else if (path.contains("armor") || path.contains("hotbar")) {
            intensity = (r + g + b) / 3;
            intensity = Math.min(255, (int)(intensity * 1.30f));
        } else {
            intensity = Math.max(r, Math.max(g, b));
        }

        int tintR = (tintColor >> 16) & 0xFF;
        int tintG = (tintColor >> 8) & 0xFF;
        int tintB = tintColor & 0xFF;

        // Each tint channel is multiplied by intensity / 255, so intensity 255 reproduces the tint
        // color and 0 gives black.
        int outR = Math.min(255, (tintR * intensity) / 255);
        int outG = Math.min(255, (tintG * intensity) / 255);
        int outB = Math.min(255, (tintB * intensity) / 255);

        return (a << 24) | (outR << 16) | (outG << 8) | outB;
    }

    /**
     * Alphas are multiplied: source 255 with panel alpha 0x80 gives 128. Each color channel is
     * scaled by panel / 0xC6, so a source 198 under panel 0x33 becomes 51, while a source 255
     * under panel 255 computes 328 and is capped at 255.
     */
    private int applyPanelColor(int sourcePixel, int panelColor) {
        int sourceAlpha = sourcePixel >>> 24;
        int panelAlpha = panelColor >>> 24;
        int outputAlpha = sourceAlpha * panelAlpha / 255;

        int sourceRed = sourcePixel >>> 16 & 0xFF;
        int sourceGreen = sourcePixel >>> 8 & 0xFF;
        int sourceBlue = sourcePixel & 0xFF;

        int panelRed = panelColor >>> 16 & 0xFF;
        int panelGreen = panelColor >>> 8 & 0xFF;
        int panelBlue = panelColor & 0xFF;

        int vanillaRed = VANILLA_PANEL_COLOR >>> 16 & 0xFF;
        int vanillaGreen = VANILLA_PANEL_COLOR >>> 8 & 0xFF;
        int vanillaBlue = VANILLA_PANEL_COLOR & 0xFF;

        int outputRed = scaleChannel(sourceRed, panelRed, vanillaRed);
        int outputGreen = scaleChannel(sourceGreen, panelGreen, vanillaGreen);
        int outputBlue = scaleChannel(sourceBlue, panelBlue, vanillaBlue);

        return outputAlpha << 24
            | outputRed << 16
            | outputGreen << 8
            | outputBlue;
    }

    private int scaleChannel(int sourceChannel, int tintChannel, int vanillaChannel) {
        return Math.min(255, sourceChannel * tintChannel / vanillaChannel);
    }

    /**
     * Cache value: the generated id that callers receive, held together with the class_1043 and
     * the image it was built from for as long as the entry stays in the map.
     */
    @Environment(EnvType.CLIENT)
    private static final class TintedTexture {
        private final class_2960 generatedTexture;
        private final class_1043 dynamicTexture;
        private final class_1011 nativeImage;

        private TintedTexture(class_2960 generatedTexture, class_1043 dynamicTexture, class_1011 nativeImage) {
            this.generatedTexture = generatedTexture;
            this.dynamicTexture = dynamicTexture;
            this.nativeImage = nativeImage;
        }

        private class_2960 getGeneratedTexture() {
            return this.generatedTexture;
        }
    }

    /**
     * Cache key; as a record its equality covers all four components, so the same sprite and color
     * with the edit flag on and off give two entries.
     */
    @Environment(EnvType.CLIENT)
    private record InventoryTextureTintKey(
        class_2960 textureIdentity,
        class_2960 sourceTexture,
        int panelColor,
        boolean hasPanelColorEdit
    ) {
        private boolean needsTintedTexture() {
            return this.hasPanelColorEdit;
        }
    }
}
