/*
 * Computes screen rectangles for an inventory editor from one content rectangle. A theme strip
 * sits at the top. Below topOffset lies a workspace, split into a preview panel and, when a custom
 * theme is selected, a right-hand custom panel. That panel stacks a color wheel with a value
 * slider, a channel mode toggle, four channel rows, a hex row and a palette grid. Each size is a
 * base value times uiScale, rounded and clamped, and each rectangle is derived from the ones above
 * it, so every getter recomputes the chain and nothing is cached.
 */
package net.evvitor.guiplus.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class InventoryEditorLayout {
	/**
	 * Base sizes apply as-is at GUI scale 3, where uiScale is 1; at other scales they are
	 * multiplied by uiScale.
	 */
	private static final int BASE_GAP = 12;
	private static final int BASE_THEME_HEIGHT = 64;
	private static final int BASE_CUSTOM_PANEL_WIDTH = 292;
	private static final int BASE_VALUE_SLIDER_WIDTH = 14;
	private static final int BASE_VALUE_SLIDER_GAP = 8;
	private static final int BASE_CHANNEL_FIELD_WIDTH = 50;
	private static final int BASE_PALETTE_COLOR_SIZE = 24;
	private static final int BASE_PALETTE_GAP = 6;
	private static final int BASE_PALETTE_ADD_BUTTON_SIZE = 12;

	private final UiRect contentBounds;
	private final boolean customThemeSelected;
	private final int topOffset;
	/**
	 * Read once in the constructor, so a GUI scale change only takes effect in a new layout
	 * instance.
	 */
	private final float uiScale;

	public InventoryEditorLayout(UiRect contentBounds, boolean customThemeSelected, int topOffset) {
		this.contentBounds = contentBounds;
		this.customThemeSelected = customThemeSelected;
		this.topOffset = topOffset;
		this.uiScale = getReferenceUiScale();
	}

	public static float getReferenceUiScale() {
		class_310 minecraft = class_310.method_1551();
		// Falls back to 1 when there is no client or nothing to read the GUI scale from.
		if (minecraft == null || minecraft.method_22683() == null) {
			return 1.0F;
		}

		double currentGuiScale = minecraft.method_22683().method_4495();
		if (currentGuiScale <= 0.0) {
			return 1.0F;
		}

		// Scale 2 gives 1.5 and scale 4 gives 0.75, so base size times uiScale times GUI scale
		// stays at three times the base in screen pixels.
		return (float) (3.0 / currentGuiScale);
	}

	public UiRect getThemePanelBounds() {
		// Never shorter than 54; at uiScale 1.5 it is 96.
		int themeHeight = Math.max(54, Math.round(BASE_THEME_HEIGHT * uiScale));
		return new UiRect(contentBounds.x(), contentBounds.y(), contentBounds.width(), themeHeight);
	}

	public UiRect getThemeButtonBounds(int themeIndex) {
		// Width is clamped to 64..104 and height to 18..24; at uiScale 1 buttons are 96 by 22 with
		// a gap of 6.
		int buttonWidth = Math.min(104, Math.max(64, Math.round(96 * uiScale)));
		int buttonHeight = Math.min(24, Math.max(18, Math.round(22 * uiScale)));
		int gap = Math.max(4, Math.round(6 * uiScale));
		int themeHeight = getThemePanelBounds().height();
		// Buttons sit 6 pixels above the theme panel's bottom, running left to right from x plus
		// 10 by themeIndex.
		int y = contentBounds.y() + themeHeight - buttonHeight - 6;
		return new UiRect(contentBounds.x() + 10 + themeIndex * (buttonWidth + gap), y, buttonWidth, buttonHeight);
	}

	public UiRect getPreviewPanelBounds() {
		UiRect workspaceBounds = getWorkspaceBounds();
		int gap = Math.max(6, Math.round(BASE_GAP * uiScale));
		// Room for the custom panel is reserved only while it is shown; otherwise the preview
		// spans the whole workspace width.
		int customPanelAndGapWidth = customThemeSelected ? getCustomPanelBounds().width() + gap : 0;
		return new UiRect(workspaceBounds.x(), workspaceBounds.y(), Math.max(0, workspaceBounds.width() - customPanelAndGapWidth), workspaceBounds.height());
	}

	public UiRect getCustomPanelBounds() {
		UiRect workspaceBounds = getWorkspaceBounds();
		int targetWidth = Math.round(BASE_CUSTOM_PANEL_WIDTH * uiScale);
		// The cap is applied last. At width 500 and uiScale 1 the target is 292 but the cap of 240
		// wins; at width 300 the cap of 160 beats the 170 floor.
		int maxAllowedWidth = Math.max(160, (int) (workspaceBounds.width() * 0.48F));
		int panelWidth = Math.min(maxAllowedWidth, Math.max(170, targetWidth));
		return new UiRect(workspaceBounds.right() - panelWidth, workspaceBounds.y(), panelWidth, workspaceBounds.height());
	}

	public UiRect getSelectedColorSwatchBounds() {
		UiRect wheelBounds = getColorWheelBounds();
		// Placed 6 pixels to the left of the wheel and 6 below its top.
		int swatchSize = Math.max(16, Math.min(22, Math.round(20 * uiScale)));
		return new UiRect(wheelBounds.x() - swatchSize - 6, wheelBounds.y() + 6, swatchSize, swatchSize);
	}

	public UiRect getPaletteAddButtonBounds() {
		UiRect wheelBounds = getColorWheelBounds();
		int size = Math.max(10, Math.min(14, Math.round(BASE_PALETTE_ADD_BUTTON_SIZE * uiScale)));
		// Bottom-aligned with the wheel, 4 pixels to its left.
		return new UiRect(wheelBounds.x() - size - 4, wheelBounds.bottom() - size, size, size);
	}

	public UiRect getColorWheelBounds() {
		UiRect customPanelBounds = getCustomPanelBounds();
		int sliderWidth = getValueSliderWidth();
		int sliderGap = Math.max(4, Math.round(BASE_VALUE_SLIDER_GAP * uiScale));
		// 220 scaled pixels are held back for the controls below the wheel. The wheel side is the
		// smaller of free height and width, each at least 50.
		int availableHeight = Math.max(50, customPanelBounds.height() - Math.round(220 * uiScale));
		int availableWidth = Math.max(50, customPanelBounds.width() - 28 - sliderWidth - sliderGap);
		int wheelSize = Math.min(availableWidth, availableHeight);
		int totalWidth = wheelSize + sliderGap + sliderWidth;
		// Centers the wheel and slider as one group inside the panel.
		int wheelX = customPanelBounds.x() + (customPanelBounds.width() - totalWidth) / 2;
		int wheelY = customPanelBounds.y() + Math.max(26, Math.round(34 * uiScale));
		return new UiRect(wheelX, wheelY, wheelSize, wheelSize);
	}

	public UiRect getValueSliderBounds() {
		UiRect colorWheelBounds = getColorWheelBounds();
		int sliderGap = Math.max(4, Math.round(BASE_VALUE_SLIDER_GAP * uiScale));
		// Repeats the gap formula from getColorWheelBounds; both must change together or the
		// slider and wheel drift apart.
		return new UiRect(colorWheelBounds.right() + sliderGap, colorWheelBounds.y(), getValueSliderWidth(), colorWheelBounds.height());
	}

	private int getValueSliderWidth() {
		return Math.max(10, Math.min(16, Math.round(BASE_VALUE_SLIDER_WIDTH * uiScale)));
	}

	public UiRect getChannelModeBounds() {
		UiRect customPanelBounds = getCustomPanelBounds();
		UiRect colorWheelBounds = getColorWheelBounds();
		int height = Math.max(18, Math.min(24, Math.round(20 * uiScale)));
		int y = colorWheelBounds.bottom() + Math.max(4, Math.round(6 * uiScale));
		return new UiRect(customPanelBounds.x() + 8, y, customPanelBounds.width() - 16, height);
	}

	public UiRect getChannelModeOptionBounds(int modeIndex) {
		UiRect modeBounds = getChannelModeBounds();
		// Index 0 gets the left half and any other index the remainder, so an odd width gives the
		// extra pixel to the right option.
		int leftWidth = modeBounds.width() / 2;
		return modeIndex == 0
				? new UiRect(modeBounds.x(), modeBounds.y(), leftWidth, modeBounds.height())
				: new UiRect(modeBounds.x() + leftWidth, modeBounds.y(), modeBounds.width() - leftWidth, modeBounds.height());
	}

	public UiRect getChannelRowBounds(int channelIndex) {
		UiRect customPanelBounds = getCustomPanelBounds();
		UiRect modeBounds = getChannelModeBounds();
		int rowHeight = Math.max(16, Math.min(22, Math.round(19 * uiScale)));
		int rowGap = Math.max(2, Math.round(3 * uiScale));
		// Rows stack below the mode toggle; at uiScale 1 the pitch is 19 plus 3, so row 2 starts
		// 44 pixels below row 0.
		int y = modeBounds.bottom() + Math.max(4, Math.round(5 * uiScale)) + channelIndex * (rowHeight + rowGap);
		return new UiRect(customPanelBounds.x() + 8, y, customPanelBounds.width() - 16, rowHeight);
	}

	public UiRect getChannelSliderBounds(int channelIndex) {
		UiRect rowBounds = getChannelRowBounds(channelIndex);
		int fieldWidth = getChannelFieldWidth();
		int labelWidth = Math.max(10, Math.round(14 * uiScale));
		int sliderX = rowBounds.x() + labelWidth + 4;
		// The 10 covers the 4-pixel gap after the label and a 6-pixel gap before the field, unless
		// the 30 minimum takes over.
		int sliderWidth = Math.max(30, rowBounds.width() - labelWidth - fieldWidth - 10);
		int sliderHeight = Math.max(10, rowBounds.height() - 4);
		// Centered vertically with a 2-pixel inset top and bottom.
		return new UiRect(sliderX, rowBounds.y() + (rowBounds.height() - sliderHeight) / 2, sliderWidth, sliderHeight);
	}

	public UiRect getChannelFieldBounds(int channelIndex) {
		UiRect rowBounds = getChannelRowBounds(channelIndex);
		int fieldWidth = getChannelFieldWidth();
		return new UiRect(rowBounds.right() - fieldWidth, rowBounds.y(), fieldWidth, rowBounds.height());
	}

	private int getChannelFieldWidth() {
		return Math.max(32, Math.min(48, Math.round(BASE_CHANNEL_FIELD_WIDTH * uiScale)));
	}

	public UiRect getHexRowBounds() {
		UiRect customPanelBounds = getCustomPanelBounds();
		// Index 3 is the fourth channel row; the hex row follows right after it.
		UiRect alphaChannelBounds = getChannelRowBounds(3);
		int rowHeight = Math.max(16, Math.min(22, Math.round(19 * uiScale)));
		return new UiRect(customPanelBounds.x() + 8, alphaChannelBounds.bottom() + Math.max(3, Math.round(4 * uiScale)), customPanelBounds.width() - 16, rowHeight);
	}

	public UiRect getHexSwatchBounds() {
		UiRect hexRowBounds = getHexRowBounds();
		return new UiRect(hexRowBounds.x(), hexRowBounds.y(), hexRowBounds.height(), hexRowBounds.height());
	}

	public UiRect getHexFieldBounds() {
		UiRect hexRowBounds = getHexRowBounds();
		int swatchSize = hexRowBounds.height();
		// The field starts after a square swatch as wide as the row is tall, plus 4 pixels.
		return new UiRect(hexRowBounds.x() + swatchSize + 4, hexRowBounds.y(), Math.max(40, hexRowBounds.width() - swatchSize - 4), hexRowBounds.height());
	}

	public UiRect getPaletteBounds(int paletteColorCount) {
		UiRect customPanelBounds = getCustomPanelBounds();
		UiRect hexRowBounds = getHexRowBounds();
		int paletteWidth = customPanelBounds.width() - 16;
		int colorSize = getPaletteColorSize();
		int gap = getPaletteGap();
		int paletteColumns = getPaletteColumnCount(paletteWidth);
		// Ceiling division: 10 colors in 4 columns need 3 rows, and zero colors still reserve one
		// row.
		int paletteRows = Math.max(1, (paletteColorCount + paletteColumns - 1) / paletteColumns);
		int paletteHeight = paletteRows * colorSize + Math.max(0, paletteRows - 1) * gap;
		return new UiRect(customPanelBounds.x() + 8, hexRowBounds.bottom() + Math.max(14, Math.round(18 * uiScale)), paletteWidth, paletteHeight);
	}

	public UiRect getPaletteColorBounds(int colorIndex, int paletteColorCount) {
		UiRect paletteBounds = getPaletteBounds(paletteColorCount);
		int colorSize = getPaletteColorSize();
		int gap = getPaletteGap();
		// Uses the same width as getPaletteBounds, so cells fill exactly the height reserved
		// there.
		int paletteColumns = getPaletteColumnCount(paletteBounds.width());
		int columnIndex = colorIndex % paletteColumns;
		int rowIndex = colorIndex / paletteColumns;
		return new UiRect(paletteBounds.x() + columnIndex * (colorSize + gap), paletteBounds.y() + rowIndex * (colorSize + gap), colorSize, colorSize);
	}

	public int getPaletteColorSize() {
		return Math.max(14, Math.min(22, Math.round(BASE_PALETTE_COLOR_SIZE * uiScale)));
	}

	public int getPaletteGap() {
		return Math.max(2, Math.round(BASE_PALETTE_GAP * uiScale));
	}

	private int getPaletteColumnCount(int paletteWidth) {
		int colorSize = getPaletteColorSize();
		int gap = getPaletteGap();
		// The last cell needs no trailing gap, so the gap is added to the width once. At uiScale
		// 1, width 276, size 22 and gap 6 give 282 / 28 = 10 columns.
		return Math.max(1, (paletteWidth + gap) / (colorSize + gap));
	}

	private UiRect getWorkspaceBounds() {
		// Starts topOffset below the content top; the height never goes negative.
		return new UiRect(contentBounds.x(), contentBounds.y() + topOffset, contentBounds.width(), Math.max(0, contentBounds.height() - topOffset));
	}
}
