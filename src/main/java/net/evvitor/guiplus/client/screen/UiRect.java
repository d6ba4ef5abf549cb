package net.evvitor.guiplus.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A rectangle in GUI pixels; right and bottom are exclusive, so a point on them is outside.
 */
@Environment(EnvType.CLIENT)
public record UiRect(int x, int y, int width, int height) {
    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    /**
     * Shrinks every side by the amount; the size never goes below zero.
     */
    public UiRect inset(int amount) {
        // Insetting a 10 by 4 rectangle by 3 gives width 4 and height 0, as 4 - 6 is clamped; a
        // negative amount grows the rectangle instead.
        return new UiRect(x + amount, y + amount, Math.max(0, width - amount * 2), Math.max(0, height - amount * 2));
    }

    public boolean contains(double pointX, double pointY) {
        return pointX >= x && pointX < right() && pointY >= y && pointY < bottom();
    }
}
