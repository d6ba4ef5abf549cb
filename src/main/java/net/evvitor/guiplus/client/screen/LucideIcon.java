/*
 * Draws line-art icons from fixed stroke lists. Each constant holds a name string and segments
 * written as start and end points on a 24-unit grid. draw scales every endpoint to the requested
 * size and rasterizes each segment with an integer error-stepping line walk that fills one pixel
 * at a time.
 */
package net.evvitor.guiplus.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public enum LucideIcon {
	/**
	 * Each inner array is one straight segment {startX, startY, endX, endY}; outlines and
	 * arrowheads are built from several joined segments.
	 */
	CHECK("LuCheck", new int[][]{
			{5, 12, 10, 17},
			{10, 17, 20, 6}
	}),
	CHEVRON_DOWN("LuChevronDown", new int[][]{
			{6, 9, 12, 15},
			{12, 15, 18, 9}
	}),
	CHEVRON_UP("LuChevronUp", new int[][]{
			{6, 15, 12, 9},
			{12, 9, 18, 15}
	}),
	COPY("LuCopy", new int[][]{
			{9, 9, 20, 9},
			{20, 9, 20, 20},
			{20, 20, 9, 20},
			{9, 20, 9, 9},
			{4, 15, 4, 4},
			{4, 4, 15, 4},
			{15, 4, 15, 7},
			{4, 15, 7, 15}
	}),
	DOWNLOAD("LuDownload", new int[][]{
			{12, 3, 12, 15},
			{7, 10, 12, 15},
			{12, 15, 17, 10},
			{5, 20, 19, 20}
	}),
	MENU("LuMenu", new int[][]{
			{4, 6, 20, 6},
			{4, 12, 20, 12},
			{4, 18, 20, 18}
	}),
	MINUS("LuMinus", new int[][]{
			{5, 12, 19, 12}
	}),
	PEN_LINE("LuPenLine", new int[][]{
			{4, 20, 8, 19},
			{8, 19, 19, 8},
			{19, 8, 16, 5},
			{16, 5, 5, 16},
			{5, 16, 4, 20},
			{13, 8, 16, 11}
	}),
	PLAY("LuPlay", new int[][]{
			{7, 4, 7, 20},
			{7, 20, 20, 12},
			{20, 12, 7, 4}
	}),
	PLUS("LuPlus", new int[][]{
			{12, 5, 12, 19},
			{5, 12, 19, 12}
	}),
	REDO_2("LuRedo2", new int[][]{
			{15, 4, 20, 9},
			{20, 9, 15, 14},
			{20, 9, 10, 9},
			{10, 9, 7, 10},
			{7, 10, 5, 13},
			{5, 13, 5, 17},
			{5, 17, 7, 20}
	}),
	ROTATE_CCW("LuRotateCcw", new int[][]{
			{9, 5, 4, 9},
			{4, 9, 9, 13},
			{4, 9, 13, 9},
			{13, 9, 17, 11},
			{17, 11, 19, 15},
			{19, 15, 18, 19},
			{18, 19, 15, 21},
			{15, 21, 10, 21},
			{10, 21, 6, 18}
	}),
	SAVE("LuSave", new int[][]{
			{5, 3, 16, 3},
			{16, 3, 21, 8},
			{21, 8, 21, 21},
			{21, 21, 3, 21},
			{3, 21, 3, 3},
			{3, 3, 5, 3},
			{7, 3, 7, 9},
			{7, 9, 16, 9},
			{16, 9, 16, 4},
			{7, 21, 7, 14},
			{7, 14, 17, 14},
			{17, 14, 17, 21}
	}),
	TRASH_2("LuTrash2", new int[][]{
			{4, 7, 20, 7},
			{9, 3, 15, 3},
			{15, 3, 17, 7},
			{6, 7, 7, 21},
			{7, 21, 17, 21},
			{17, 21, 18, 7},
			{10, 11, 10, 17},
			{14, 11, 14, 17}
	}),
	UNDO_2("LuUndo2", new int[][]{
			{9, 4, 4, 9},
			{4, 9, 9, 14},
			{4, 9, 14, 9},
			{14, 9, 17, 10},
			{17, 10, 19, 13},
			{19, 13, 19, 17},
			{19, 17, 17, 20}
	}),
	UPLOAD("LuUpload", new int[][]{
			{12, 21, 12, 9},
			{7, 14, 12, 9},
			{12, 9, 17, 14},
			{5, 4, 19, 4}
	}),
	X("LuX", new int[][]{
			{6, 6, 18, 18},
			{18, 6, 6, 18}
	});

	/**
	 * Only returned by getReactIconName; drawing never reads it.
	 */
	private final String reactIconName;
	private final int[][] strokes;

	LucideIcon(String reactIconName, int[][] strokes) {
		this.reactIconName = reactIconName;
		this.strokes = strokes;
	}

	public String getReactIconName() {
		return reactIconName;
	}

	public void draw(class_332 graphics, int x, int y, int size, int color) {
		for (int[] stroke : strokes) {
			// Maps grid units to pixels, rounding per endpoint: at size 12, coordinate 17 becomes
			// 9 and coordinate 5 becomes 3.
			int startX = x + Math.round(stroke[0] * size / 24.0F);
			int startY = y + Math.round(stroke[1] * size / 24.0F);
			int endX = x + Math.round(stroke[2] * size / 24.0F);
			int endY = y + Math.round(stroke[3] * size / 24.0F);
			drawSourceScaledLine(graphics, startX, startY, endX, endY, color);
		}
	}

	private void drawSourceScaledLine(class_332 graphics, int startX, int startY, int endX, int endY, int color) {
		int currentX = startX;
		int currentY = startY;
		int xDifference = Math.abs(endX - startX);
		int yDifference = Math.abs(endY - startY);
		int xDirection = startX < endX ? 1 : -1;
		int yDirection = startY < endY ? 1 : -1;
		// Bresenham error term: x steps while twice the error exceeds the negative y distance, and
		// y steps while it is below the x distance, so every direction and slope works.
		int error = xDifference - yDifference;

		while (true) {
			// Plotting comes before the end check, so both endpoints are drawn and a zero-length
			// segment still gives one pixel.
			graphics.method_25294(currentX, currentY, currentX + 1, currentY + 1, color);
			if (currentX == endX && currentY == endY) {
				return;
			}

			int doubledError = error * 2;
			if (doubledError > -yDifference) {
				error -= yDifference;
				currentX += xDirection;
			}
			// Both branches can fire in one pass, which moves diagonally; each step moves toward
			// the end point, so the loop always finishes.
			if (doubledError < xDifference) {
				error += xDifference;
				currentY += yDirection;
			}
		}
	}
}
