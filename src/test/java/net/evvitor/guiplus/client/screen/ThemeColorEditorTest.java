/*
 * Unit-tests ThemeColorEditor's static colour conversions directly, without a client. It covers
 * splitting ARGB into RGB or HSV channels with alpha last, replacing one channel with clamping,
 * and parsing and formatting six-digit hex. It also covers partial hex input and mapping wheel
 * coordinates to hue and saturation. The expected values pin down rules such as alpha surviving an
 * edit unless it was 0, in which case the result turns opaque.
 */
package net.evvitor.guiplus.client.screen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ThemeColorEditorTest {
    @Test
    void rgbAndHsvChannelsRoundTripAndKeepAlpha() {
        // 0x80FF8000 splits into 255, 128, 0 with alpha 128 last; in HSV the same colour is hue 30
        // at saturation and value 100.
        assertArrayEquals(new int[] {255, 128, 0, 128}, ThemeColorEditor.getChannels(0x80FF8000, ColorChannelMode.RGB));
        assertArrayEquals(new int[] {30, 100, 100, 128}, ThemeColorEditor.getChannels(0x80FF8000, ColorChannelMode.HSV));
        // Hue 180 on cyan, which already has that hue, leaves it unchanged; hue 120 on half-alpha
        // red gives green and keeps alpha 0x80.
        assertEquals(0xFF00FFFF, ThemeColorEditor.withChannel(0xFF00FFFF, ColorChannelMode.HSV, 0, 180));
        assertEquals(0x8000FF00, ThemeColorEditor.withChannel(0x80FF0000, ColorChannelMode.HSV, 0, 120));
        assertEquals(0x80FFFF00, ThemeColorEditor.withChannel(0x80FF0000, ColorChannelMode.RGB, 1, 255));
        assertEquals(0xFFFFFF00, ThemeColorEditor.withChannel(0x00FF0000, ColorChannelMode.RGB, 1, 255), "alpha 0 turns opaque");
        // 0xFF408000 is hue 90 at full saturation and half value, so black, which has no hue of
        // its own, gets back a hue passed in the call.
        assertEquals(0xFF408000, ThemeColorEditor.withValue(0xFF000000, 50, 90, 100), "black takes the kept hue back");
    }

    @Test
    void hexTakesSixDigitsWithOrWithoutHashAndLeavesPartialInputAlone() {
        // Hex replaces only the RGB part: alpha 0x80 stays, and letter case and a leading # do not
        // matter.
        assertEquals(0x8012AB34, ThemeColorEditor.withRgbHex(0x80FFFFFF, "#12ab34"));
        assertEquals(0xFF12AB34, ThemeColorEditor.withRgbHex(0x00FFFFFF, "12AB34"), "a transparent colour turns opaque");
        // Four digits or seven leave the colour as it was instead of throwing, but six non-hex
        // characters throw NumberFormatException.
        assertEquals(0x80FFFFFF, ThemeColorEditor.withRgbHex(0x80FFFFFF, "#12ab"));
        assertEquals(0x80FFFFFF, ThemeColorEditor.withRgbHex(0x80FFFFFF, "#1234567"));
        assertThrows(NumberFormatException.class, () -> ThemeColorEditor.withRgbHex(0, "zzzzzz"));
        // Formatting drops alpha and writes uppercase digits.
        assertEquals("#12AB34", ThemeColorEditor.toRgbHex(0x8012AB34));

        // Accepts empty input, a lone # and up to six hex digits after one optional #; seven
        // digits, a non-hex character or a second # are rejected.
        assertTrue(ThemeColorEditor.isPartialHex(""));
        assertTrue(ThemeColorEditor.isPartialHex("#"));
        assertTrue(ThemeColorEditor.isPartialHex("#12aB"));
        assertFalse(ThemeColorEditor.isPartialHex("1234567"));
        assertFalse(ThemeColorEditor.isPartialHex("#12g"));
        assertFalse(ThemeColorEditor.isPartialHex("##1"));
    }

    @Test
    void channelsClampToTheirRanges() {
        // RGB channels clamp to 0..255: 300 gives full red and -5 gives no blue.
        assertEquals(0xFFFF0000, ThemeColorEditor.withChannel(0xFF000000, ColorChannelMode.RGB, 0, 300));
        assertEquals(0xFFFFFF00, ThemeColorEditor.withChannel(0xFFFFFFFF, ColorChannelMode.RGB, 2, -5));
        // Hue 400 clamps to 360, which is red again, rather than wrapping round to 40.
        assertEquals(0xFFFF0000, ThemeColorEditor.withChannel(0xFF00FF00, ColorChannelMode.HSV, 0, 400), "hue stops at 360");
        assertEquals(0xFF000000, ThemeColorEditor.withChannel(0xFFFF0000, ColorChannelMode.HSV, 2, -1));
        assertEquals(0xFF0000FF, ThemeColorEditor.withChannel(0xFF8080FF, ColorChannelMode.HSV, 1, 150), "saturation stops at 100");
        // Out-of-range arguments are clamped, still giving opaque pure red.
        assertEquals(0xFFFF0000, ThemeColorEditor.fromHueSaturationValue(0, -10, 100, 150));
        // Index 4 is past the four channels and throws.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ThemeColorEditor.withChannel(0, ColorChannelMode.RGB, 4, 0));
    }

    @Test
    void wheelTakesHueFromTheAngleAndBrightensADarkColour() {
        // Hue is the angle of the point: (0, 1) gives 90 and (0, -1) gives 270, so negative angles
        // map into 0..360.
        assertEquals(90, ThemeColorEditor.getWheelHue(0, 1));
        assertEquals(270, ThemeColorEditor.getWheelHue(0, -1));
        // Saturation is the distance from the centre as a percentage: (0.3, 0.4) is 0.5 away,
        // giving 50, and (3, 4) is 5 away, clamped to 100.
        assertEquals(50, ThemeColorEditor.getWheelSaturation(0.3, 0.4));
        assertEquals(100, ThemeColorEditor.getWheelSaturation(3, 4));
        // Picking on the wheel turns black into full-value red, while a grey of value 0x80 keeps
        // its value and gives 0x800000.
        assertEquals(0xFFFF0000, ThemeColorEditor.fromWheel(0xFF000000, 1, 0));
        assertEquals(0xFF800000, ThemeColorEditor.fromWheel(0xFF808080, 1, 0), "a mid value is kept");
    }
}
