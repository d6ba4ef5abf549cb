/*
 * Places three fixed-size controls right to left along a HUD row. The visibility switch is inset 8
 * from the row's right edge, then the increase and decrease scale buttons each sit 6 pixels
 * further left. Only the row's right edge and top are read, so positions are not clamped to the
 * row's left edge.
 */
package net.evvitor.guiplus.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record HudRowControlLayout(
		UiRect decreaseScaleBounds,
		UiRect increaseScaleBounds,
		UiRect visibilitySwitchBounds
) {
	private static final int TRAILING_PADDING = 8;
	private static final int CONTROL_GAP = 6;
	private static final int SCALE_BUTTON_WIDTH = 22;
	private static final int SCALE_BUTTON_HEIGHT = 20;
	private static final int SWITCH_WIDTH = 36;
	private static final int SWITCH_HEIGHT = 18;

	public static HudRowControlLayout within(UiRect rowBounds) {
		// Example: a row whose right edge is 300 puts the switch at x 256, increase at 228 and
		// decrease at 200.
		int switchX = rowBounds.right() - TRAILING_PADDING - SWITCH_WIDTH;
		UiRect visibilitySwitchBounds = new UiRect(
				switchX,
				rowBounds.y() + 6,
				SWITCH_WIDTH,
				SWITCH_HEIGHT
		);
		// Top offsets 6 and 5 center the 18-high switch and the 20-high buttons on the same line,
		// row y plus 15.
		UiRect increaseScaleBounds = new UiRect(
				visibilitySwitchBounds.x() - CONTROL_GAP - SCALE_BUTTON_WIDTH,
				rowBounds.y() + 5,
				SCALE_BUTTON_WIDTH,
				SCALE_BUTTON_HEIGHT
		);
		UiRect decreaseScaleBounds = new UiRect(
				increaseScaleBounds.x() - CONTROL_GAP - SCALE_BUTTON_WIDTH,
				rowBounds.y() + 5,
				SCALE_BUTTON_WIDTH,
				SCALE_BUTTON_HEIGHT
		);
		return new HudRowControlLayout(decreaseScaleBounds, increaseScaleBounds, visibilitySwitchBounds);
	}
}
