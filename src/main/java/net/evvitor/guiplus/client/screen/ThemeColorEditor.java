/*
 * Converts packed ARGB ints to and from editable channel arrays in RGB or HSV form, hex strings
 * and color-wheel positions, using java.awt.Color for the HSV math. Channel arrays hold three
 * color channels followed by alpha, and getMaximumChannelValue gives the range of each slot.
 * Methods that rebuild a color turn an alpha of exactly 0 into 255.
 */
package net.evvitor.guiplus.client.screen;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ThemeColorEditor {
    private ThemeColorEditor() {
    }

    public static int[] getChannels(int color, ColorChannelMode channelMode) {
        // The unsigned shift keeps alpha in 0..255 even when the top bit is set. The other
        // channels shift before masking because >>> binds tighter than &.
        int alpha = color >>> 24;
        int red = color >>> 16 & 0xFF;
        int green = color >>> 8 & 0xFF;
        int blue = color & 0xFF;
        if (channelMode == ColorChannelMode.RGB) {
            return new int[] { red, green, blue, alpha };
        }

        // HSV results are rounded to whole degrees and percents, so pure red 0xFFFF0000 gives [0,
        // 100, 100, 255]. A gray or black input yields hue 0, and a hue just short of a full turn
        // can round to 360.
        float[] hsv = Color.RGBtoHSB(red, green, blue, null);
        return new int[] {
                Math.round(hsv[0] * 360.0F),
                Math.round(hsv[1] * 100.0F),
                Math.round(hsv[2] * 100.0F),
                alpha
        };
    }

    public static String[] getChannelNames(ColorChannelMode channelMode) {
        return channelMode == ColorChannelMode.RGB
                ? new String[] { "R", "G", "B", "A" }
                : new String[] { "H", "S", "V", "A" };
    }

    public static int getMaximumChannelValue(ColorChannelMode channelMode, int channelIndex) {
        if (channelMode == ColorChannelMode.HSV && channelIndex == 0) {
            return 360;
        }
        if (channelMode == ColorChannelMode.HSV && channelIndex < 3) {
            return 100;
        }

        return 255;
    }

    public static int withChannel(int color, ColorChannelMode channelMode, int channelIndex, int requestedValue) {
        // Only the edited slot is clamped, because the others come from getChannels and are
        // already in range. In HSV mode the color is rebuilt from rounded channels, so untouched
        // RGB components can shift slightly. Setting alpha to 0 yields 255.
        int[] channels = getChannels(color, channelMode);
        int maximumValue = getMaximumChannelValue(channelMode, channelIndex);
        channels[channelIndex] = Math.max(0, Math.min(maximumValue, requestedValue));
        return fromChannels(channels, channelMode);
    }

    public static int withValue(int color, int requestedValue) {
        return withChannel(color, ColorChannelMode.HSV, 2, requestedValue);
    }

    public static int withValue(int color, int requestedValue, int preservedHue, int preservedSaturation) {
        // A color with value 0 reads back as hue 0 and saturation 0. The caller therefore passes
        // the hue and saturation it kept, so value can be raised again without losing them.
        int[] channels = getChannels(color, ColorChannelMode.HSV);
        int alpha = channels[3] == 0 ? 255 : channels[3];
        return fromHueSaturationValue(alpha, preservedHue, preservedSaturation, requestedValue);
    }

    public static int withRgbHex(int color, String value) {
        String normalizedValue = value.startsWith("#") ? value.substring(1) : value;
        // Any length other than six leaves the color unchanged. Six characters that are not all
        // hex digits make parseUnsignedInt throw NumberFormatException. For example, 0x80000000
        // with "#1A2B3C" gives 0x801A2B3C.
        if (normalizedValue.length() != 6) {
            return color;
        }

        int rgb = Integer.parseUnsignedInt(normalizedValue, 16);
        int alpha = color & 0xFF000000;
        if (alpha == 0) {
            alpha = 0xFF000000;
        }
        return alpha | rgb & 0x00FFFFFF;
    }

    public static String toRgbHex(int color) {
        int rgb = color & 0x00FFFFFF;
        return String.format("#%06X", rgb);
    }

    public static boolean isPartialHex(String value) {
        // Accepts every prefix of a valid entry while it is being typed: "#12" passes, while
        // "1234567", "#xyz" and "##" fail.
        if (value.isEmpty() || value.equals("#")) {
            return true;
        }

        String normalizedValue = value.startsWith("#") ? value.substring(1) : value;
        return normalizedValue.length() <= 6
                && normalizedValue.chars().allMatch(ThemeColorEditor::isHexDigit);
    }

    public static int getWheelHue(double horizontalPosition, double verticalPosition) {
        // atan2 lies in -pi..pi. Dividing by a full turn, adding 1 and taking the remainder maps
        // it into 0..1, so (0, -1) goes -0.25 -> 0.75 -> 270 degrees.
        double angle = Math.atan2(verticalPosition, horizontalPosition);
        return Math.round((float) ((angle / (Math.PI * 2.0) + 1.0) % 1.0) * 360.0F);
    }

    public static int getWheelSaturation(double horizontalPosition, double verticalPosition) {
        // Distance from the origin is capped at 1, so (0.3, 0.4) gives 50 and any point on or
        // beyond the unit circle gives 100.
        double radius = Math.min(1.0, Math.sqrt(
                horizontalPosition * horizontalPosition + verticalPosition * verticalPosition));
        return Math.round((float) radius * 100.0F);
    }

    public static int fromHueSaturationValue(int alpha, int hue, int saturation, int value) {
        int clampedAlpha = Math.max(0, Math.min(255, alpha == 0 ? 255 : alpha));
        int clampedHue = Math.max(0, Math.min(360, hue));
        int clampedSaturation = Math.max(0, Math.min(100, saturation));
        int clampedValue = Math.max(0, Math.min(100, value));
        int rgb = Color.HSBtoRGB(
                clampedHue / 360.0F,
                clampedSaturation / 100.0F,
                clampedValue / 100.0F);
        return clampedAlpha << 24 | rgb & 0x00FFFFFF;
    }

    public static int fromWheel(int color, double horizontalPosition, double verticalPosition) {
        int hue = getWheelHue(horizontalPosition, verticalPosition);
        int saturation = getWheelSaturation(horizontalPosition, verticalPosition);
        int[] hsvChannels = getChannels(color, ColorChannelMode.HSV);
        // A very dark color would make the picked hue invisible, so brighten it fully.
        int value = hsvChannels[2] <= 10 ? 100 : hsvChannels[2];
        int alpha = hsvChannels[3] == 0 ? 255 : hsvChannels[3];
        return fromHueSaturationValue(alpha, hue, saturation, value);
    }

    public static int getWheelColor(double horizontalPosition, double verticalPosition, int value) {
        double radius = Math.min(1.0, Math.sqrt(
                horizontalPosition * horizontalPosition + verticalPosition * verticalPosition));
        double angle = Math.atan2(verticalPosition, horizontalPosition);
        float hue = (float) ((angle / (Math.PI * 2.0) + 1.0) % 1.0);
        // Uses the same angle and capped radius as getWheelHue and getWheelSaturation but keeps
        // them as unrounded floats, and always returns an opaque color.
        return 0xFF000000 | Color.HSBtoRGB(hue, (float) radius, value / 100.0F) & 0x00FFFFFF;
    }

    private static int fromChannels(int[] channels, ColorChannelMode channelMode) {
        // Channels are combined without masking, so RGB values must already be in 0..255.
        int alpha = (channels[3] == 0 ? 255 : channels[3]) << 24;
        if (channelMode == ColorChannelMode.RGB) {
            return alpha | channels[0] << 16 | channels[1] << 8 | channels[2];
        }

        int rgb = Color.HSBtoRGB(
                channels[0] / 360.0F,
                channels[1] / 100.0F,
                channels[2] / 100.0F);
        return alpha | rgb & 0x00FFFFFF;
    }

    private static boolean isHexDigit(int character) {
        return character >= '0' && character <= '9'
                || character >= 'a' && character <= 'f'
                || character >= 'A' && character <= 'F';
    }
}
