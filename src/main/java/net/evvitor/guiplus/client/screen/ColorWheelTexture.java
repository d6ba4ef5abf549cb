/*
 * Builds and caches a square color-wheel image at twice the requested diameter. get reuses the
 * cached identifier while the size matches. Otherwise it builds a new image pixel by pixel: value
 * 0 outside the circle, UiTheme.BORDER in an outer ring, and ThemeColorEditor.getWheelColor at
 * value 100 inside. It then registers the image under an identifier that includes the diameter.
 */
package net.evvitor.guiplus.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
final class ColorWheelTexture {
	/**
	 * Texture pixels per requested unit; it is also the width of the border ring in texture
	 * pixels.
	 */
	private static final int TEXTURE_SCALE = 2;
	private int diameter;
	private class_2960 texture;

	class_2960 get(int requestedDiameter) {
		// Example: a request of 60 gives a 120-pixel texture, and a zero or negative request is
		// clamped to 1.
		int requestedTextureDiameter = Math.max(1, requestedDiameter * TEXTURE_SCALE);
		if (texture != null && diameter == requestedTextureDiameter) {
			return texture;
		}

		// The previous size's texture is destroyed, so only the current size stays registered.
		if (texture != null) {
			class_310.method_1551().method_1531().method_4615(texture);
		}
		diameter = requestedTextureDiameter;
		texture = class_2960.method_60655("guiplus", "generated/color_wheel_" + diameter);

		class_1011 image = new class_1011(diameter, diameter, true);
		double radius = diameter / 2.0;
		double borderRadius = Math.max(0.0, radius - TEXTURE_SCALE);
		double borderRadiusSquared = borderRadius * borderRadius;
		for (int y = 0; y < diameter; y++) {
			for (int x = 0; x < diameter; x++) {
				// Maps pixel centers to -1..1 around the middle, so a distanceSquared of 1.0 lies
				// exactly on the circle edge.
				double horizontalPosition = (x + 0.5 - radius) / radius;
				double verticalPosition = (y + 0.5 - radius) / radius;
				double distanceSquared = horizontalPosition * horizontalPosition + verticalPosition * verticalPosition;
				if (distanceSquared > 1.0) {
					image.method_61941(x, y, 0);
					continue;
				}

				// Scaling back by radius squared compares squared pixel distances; for diameter
				// 120, radius 60, the ring covers distances from 58 to 60.
				int color = distanceSquared * radius * radius >= borderRadiusSquared
						? UiTheme.BORDER
						: ThemeColorEditor.getWheelColor(horizontalPosition, verticalPosition, 100);
				image.method_61941(x, y, color);
			}
		}

		// Registering under the new identifier lets the next call with the same size return from
		// the early cache check.
		class_310.method_1551().method_1531().method_4616(texture, new class_1043(() -> "GuiPlus color wheel", image));
		return texture;
	}
}
