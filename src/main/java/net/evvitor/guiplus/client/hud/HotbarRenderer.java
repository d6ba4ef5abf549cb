/*
 * Draws the nine hotbar slot backgrounds and their outer borders, either from the plain hotbar
 * sprite or from a texture tinted by InventoryTextureTintCache when the colour scheme enables
 * hotbar colouring. renderInGameSlots places each visible slot using the HOTBAR element's position
 * and scale plus that slot's own offset and scale from the profile. renderLinearSlots draws the
 * same nine slots in a fixed row at a given point. Both make two passes: backgrounds for every
 * slot first, then border strips. As a result, each border is painted over neighbouring
 * backgrounds rather than under them.
 */
package net.evvitor.guiplus.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.evvitor.guiplus.client.inventory.InventoryTextureTintCache;
import net.evvitor.guiplus.config.GuiColorScheme;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;

@Environment(EnvType.CLIENT)
public final class HotbarRenderer {
	public static final class_2960 HOTBAR_SPRITE = class_2960.method_60656("hud/hotbar");
	public static final class_2960 HOTBAR_SELECTION_SPRITE = class_2960.method_60656("hud/hotbar_selection");

	private HotbarRenderer() {
	}

	public static void renderInGameSlots(class_332 graphics, GuiProfile profile, int screenWidth, int screenHeight,
			int baseX, int baseY) {
		GuiColorScheme scheme = profile.getColorScheme();
		boolean customColors = scheme.isHotbarColoringEnabled();
		// The hotbar element's position and scale form the outer transform that every slot's own
		// offset and scale sit inside.
		HudElementState hotbarState = profile.getElementState(HudElementType.HOTBAR);
		HudElementGeometry.HudBounds[] slots = new HudElementGeometry.HudBounds[9];
		boolean[] visible = new boolean[9];

		for (int i = 0; i < 9; i++) {
			slots[i] = HudElementGeometry.getHotbarSlotBounds(i, profile, screenWidth, screenHeight);
			visible[i] = profile.getHotbarSlotState(i).isVisible();
		}

		// First pass: backgrounds only, so the border pass below can draw over any slot it
		// overlaps.
		for (int i = 0; i < 9; i++) {
			if (!visible[i]) {
				continue;
			}

			HudElementState slotState = profile.getHotbarSlotState(i);
			graphics.method_51448().pushMatrix();
			graphics.method_51448().translate((float) (hotbarState.getX() + baseX), (float) (hotbarState.getY() + baseY));
			graphics.method_51448().scale((float) hotbarState.getScale(), (float) hotbarState.getScale());
			// Slot offsets are divided by the hotbar scale because they are applied after that
			// scale; for slot 2 with offset x 10 and hotbar scale 2, logX is 1 + 40 + 5 = 46.
			float logX = (float) (1.0D + i * 20.0D + slotState.getX() / hotbarState.getScale());
			float logY = (float) (1.0D + slotState.getY() / hotbarState.getScale());
			graphics.method_51448().translate(logX, logY);
			graphics.method_51448().scale((float) slotState.getScale(), (float) slotState.getScale());

			if (customColors) {
				Integer spec = scheme.getSpecificSlotBackgroundColor(i);
				// A per-slot colour overrides the scheme-wide background colour when one is set;
				// the same fallback is used for border colours below.
				int bgColor = spec != null ? spec : scheme.getSlotBackgroundColor();
				class_2960 tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HOTBAR_SPRITE, bgColor);
				// Each slot takes the column of the texture that starts at 1 + i * 20, so slot 0
				// starts at 1 and slot 8 at 161.
				graphics.method_25290(class_10799.field_56883, tex,
						0, 0, 1 + i * 20, 1.0F,
						20, 20, 182, 22);
			} else {
				graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 1 + i * 20, 1, 0, 0, 20, 20);
			}
			graphics.method_51448().popMatrix();
		}

		for (int i = 0; i < 9; i++) {
			if (!visible[i]) {
				continue;
			}

			HudElementState slotState = profile.getHotbarSlotState(i);
			// An edge is skipped when another slot sits exactly one slot width (20) away on that
			// side, so adjoining slots do not draw a doubled line between them.
			boolean hasTop = HudElementGeometry.hasHotbarNeighbor(profile, i, 0.0D, -20.0D);
			boolean hasBottom = HudElementGeometry.hasHotbarNeighbor(profile, i, 0.0D, 20.0D);
			boolean hasLeft = HudElementGeometry.hasHotbarNeighbor(profile, i, -20.0D, 0.0D);
			boolean hasRight = HudElementGeometry.hasHotbarNeighbor(profile, i, 20.0D, 0.0D);
			graphics.method_51448().pushMatrix();
			graphics.method_51448().translate((float) (hotbarState.getX() + baseX), (float) (hotbarState.getY() + baseY));
			graphics.method_51448().scale((float) hotbarState.getScale(), (float) hotbarState.getScale());
			float logX = (float) (1.0D + i * 20.0D + slotState.getX() / hotbarState.getScale());
			float logY = (float) (1.0D + slotState.getY() / hotbarState.getScale());
			graphics.method_51448().translate(logX, logY);
			graphics.method_51448().scale((float) slotState.getScale(), (float) slotState.getScale());

			if (customColors) {
				Integer spec = profile.getColorScheme().getSpecificSlotBorderColor(i);
				int border = spec != null ? spec : profile.getColorScheme().getSlotBorderColor();
				// A border colour whose top 8 bits are zero is treated as fully transparent and
				// falls through to the sprite-edge branch.
				if ((border >>> 24) != 0) {
					// Each strip lies one unit outside the 20-unit slot, spanning -1 to 21, so the
					// strips meet at the corners.
					if (!hasTop) graphics.method_25294(-1, -1, 21, 0, border);
					if (!hasBottom) graphics.method_25294(-1, 20, 21, 21, border);
					if (!hasLeft) graphics.method_25294(-1, -1, 0, 21, border);
					if (!hasRight) graphics.method_25294(20, -1, 21, 21, border);
				} else {
					// Fully transparent border: draw the tinted sprite's edge pixels instead
					Integer specBg = scheme.getSpecificSlotBackgroundColor(i);
					int bgColor = specBg != null ? specBg : scheme.getSlotBackgroundColor();
					class_2960 tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HOTBAR_SPRITE, bgColor);
					// The top and left strips come from offset 0, the bottom from row 21 and the
					// right from column 181, so any slot can reuse the sprite's outer edges.
					if (!hasTop) graphics.method_25290(class_10799.field_56883, tex, -1, -1, 0.0F, 0.0F, 22, 1, 182, 22);
					if (!hasBottom) graphics.method_25290(class_10799.field_56883, tex, -1, 20, 0.0F, 21.0F, 22, 1, 182, 22);
					if (!hasLeft) graphics.method_25290(class_10799.field_56883, tex, -1, -1, 0.0F, 0.0F, 1, 22, 182, 22);
					if (!hasRight) graphics.method_25290(class_10799.field_56883, tex, 20, -1, 181.0F, 0.0F, 1, 22, 182, 22);
				}
			} else {
				// The untinted path draws the same four strips from the plain sprite, with the
				// same neighbour rules.
				if (!hasTop) graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 0, 0, -1, -1, 22, 1);
				if (!hasBottom) graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 0, 21, -1, 20, 22, 1);
				if (!hasLeft) graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 0, 0, -1, -1, 1, 22);
				if (!hasRight) graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 181, 0, 20, -1, 1, 22);
			}
			graphics.method_51448().popMatrix();
		}
	}

	/**
	 * No profile offsets or scales apply here: slot i sits at x + 1 + i * 20, so with x 0, slot 3
	 * starts at 61.
	 */
	public static void renderLinearSlots(class_332 graphics, GuiColorScheme scheme, int x, int y) {
		boolean customColors = scheme.isHotbarColoringEnabled();
		for (int i = 0; i < 9; i++) {
			int slotX = x + 1 + i * 20;
			int slotY = y + 1;
			if (customColors) {
				Integer spec = scheme.getSpecificSlotBackgroundColor(i);
				int bgColor = spec != null ? spec : scheme.getSlotBackgroundColor();
				class_2960 tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HOTBAR_SPRITE, bgColor);
				graphics.method_25290(class_10799.field_56883, tex,
						slotX, slotY, 1 + i * 20, 1.0F,
						20, 20, 182, 22);
			} else {
				graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 1 + i * 20, 1, slotX, slotY, 20,
						20);
			}
		}

		for (int i = 0; i < 9; i++) {
			int slotX = x + 1 + i * 20;
			int slotY = y + 1;
			// In a fixed row, top and bottom edges are always drawn, only slot 0 draws a left edge
			// and only slot 8 a right edge.
			boolean hasTop = false;
			boolean hasBottom = false;
			boolean hasLeft = i > 0;
			boolean hasRight = i < 8;

			if (customColors) {
				Integer spec = scheme.getSpecificSlotBorderColor(i);
				int border = spec != null ? spec : scheme.getSlotBorderColor();
				// Same alpha test as in renderInGameSlots, with absolute coordinates in place of a
				// transformed origin.
				if ((border >>> 24) != 0) {
					if (!hasTop) graphics.method_25294(slotX - 1, slotY - 1, slotX + 21, slotY, border);
					if (!hasBottom) graphics.method_25294(slotX - 1, slotY + 20, slotX + 21, slotY + 21, border);
					if (!hasLeft) graphics.method_25294(slotX - 1, slotY - 1, slotX, slotY + 21, border);
					if (!hasRight) graphics.method_25294(slotX + 20, slotY - 1, slotX + 21, slotY + 21, border);
				} else {
					Integer specBg = scheme.getSpecificSlotBackgroundColor(i);
					int bgColor = specBg != null ? specBg : scheme.getSlotBackgroundColor();
					class_2960 tex = InventoryTextureTintCache.getInstance().getStatusSpriteTexture(HOTBAR_SPRITE, bgColor);
					if (!hasTop) graphics.method_25290(class_10799.field_56883, tex, slotX - 1, slotY - 1, 0.0F, 0.0F, 22, 1, 182, 22);
					if (!hasBottom) graphics.method_25290(class_10799.field_56883, tex, slotX - 1, slotY + 20, 0.0F, 21.0F, 22, 1, 182, 22);
					if (!hasLeft) graphics.method_25290(class_10799.field_56883, tex, slotX - 1, slotY - 1, 0.0F, 0.0F, 1, 22, 182, 22);
					if (!hasRight) graphics.method_25290(class_10799.field_56883, tex, slotX + 20, slotY - 1, 181.0F, 0.0F, 1, 22, 182, 22);
				}
			} else {
				if (!hasTop) graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 0, 0, slotX - 1, slotY - 1, 22, 1);
				if (!hasBottom) graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 0, 21, slotX - 1, slotY + 20, 22, 1);
				if (!hasLeft) graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 0, 0, slotX - 1, slotY - 1, 1, 22);
				if (!hasRight) graphics.method_70846(class_10799.field_56883, HOTBAR_SPRITE, 182, 22, 181, 0, slotX + 20, slotY - 1, 1, 22);
			}
		}
	}
}
