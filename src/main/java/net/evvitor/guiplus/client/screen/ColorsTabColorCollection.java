/*
 * Flattens a profile's editable colors into one index space. Indices 0 to 3 are four fixed
 * color-scheme entries, and higher indices are inventory palette colors in list order. getColors
 * builds that array, getLabel names an index and setColor writes back through the same mapping, so
 * the three switches must keep the same order.
 */
package net.evvitor.guiplus.client.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.evvitor.guiplus.config.GuiColorScheme;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.InventorySettings;

@Environment(EnvType.CLIENT)
public final class ColorsTabColorCollection {
	/**
	 * Count of fixed scheme colors placed before the palette; a palette position is colorIndex
	 * minus this value.
	 */
	private static final int HUD_COLOR_COUNT = 4;

	private ColorsTabColorCollection() {
	}

	public static int[] getColors(GuiProfile profile) {
		GuiColorScheme colorScheme = profile.getColorScheme();
		List<Integer> paletteColors = profile.getInventorySettings().getPaletteColors();
		// Example: three palette colors give an array of 7, with the palette at indices 4 to 6.
		int[] colors = new int[HUD_COLOR_COUNT + paletteColors.size()];
		colors[0] = colorScheme.getSlotBackgroundColor();
		colors[1] = colorScheme.getSlotBorderColor();
		colors[2] = colorScheme.getSelectedSlotColor();
		colors[3] = colorScheme.getEditorOverlayColor();
		for (int paletteColorIndex = 0; paletteColorIndex < paletteColors.size(); paletteColorIndex++) {
			colors[HUD_COLOR_COUNT + paletteColorIndex] = paletteColors.get(paletteColorIndex);
		}
		return colors;
	}

	public static String getLabel(int colorIndex) {
		return switch (colorIndex) {
			case 0 -> "Slot Fill";
			case 1 -> "Slot Border";
			case 2 -> "Selected Slot";
			case 3 -> "Editor Overlay";
			// Index 4 is labeled Palette 1 and index 6 is labeled Palette 3.
			default -> "Palette " + (colorIndex - HUD_COLOR_COUNT + 1);
		};
	}

	public static void setColor(GuiProfile profile, int colorIndex, int color) {
		// Negative indices also take this branch and end in setHudColor's
		// IllegalArgumentException.
		if (colorIndex < HUD_COLOR_COUNT) {
			setHudColor(profile.getColorScheme(), colorIndex, color);
			return;
		}

		InventorySettings inventorySettings = profile.getInventorySettings();
		int paletteColorIndex = colorIndex - HUD_COLOR_COUNT;
		// Replaces the entry at the palette position in the list returned by getPaletteColors; a
		// position at or beyond its size is out of range for List.set.
		inventorySettings.getPaletteColors().set(paletteColorIndex, color);
	}

	/**
	 * Reached only with indices below HUD_COLOR_COUNT, so the default case only sees negative
	 * values.
	 */
	private static void setHudColor(GuiColorScheme colorScheme, int colorIndex, int color) {
		switch (colorIndex) {
			case 0 -> colorScheme.setSlotBackgroundColor(color);
			case 1 -> colorScheme.setSlotBorderColor(color);
			case 2 -> colorScheme.setSelectedSlotColor(color);
			case 3 -> colorScheme.setEditorOverlayColor(color);
			default -> throw new IllegalArgumentException("Unknown HUD color index: " + colorIndex);
		}
	}
}
