/*
 * Computes screen-space rectangles for HUD elements and hotbar slots from a profile's stored
 * offsets and scales. getBounds starts from a fixed base position for each type, which depends on
 * the screen size, and adds the element's stored offset. It then multiplies the type's default
 * width and height by the element's scale. getHotbarSlotBounds builds on the hotbar rectangle to
 * place each 20-unit slot. HudBounds carries the result and answers hit tests for the body and the
 * resize handle. hasHotbarNeighbor ignores screen coordinates and compares slots in hotbar-local
 * units.
 */
package net.evvitor.guiplus.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;

@Environment(EnvType.CLIENT)
public final class HudElementGeometry {
  private HudElementGeometry() {
  }

  /**
   * The base position is not scaled, so scaling grows the rectangle right and down from its offset
   * top-left corner. Example: HOTBAR on a 400x300 screen with offset (10, -5) and scale 2 gives x
   * = 200 - 91 + 10 = 119, y = 300 - 22 - 5 = 273, width 364 and height 44.
   */
  public static HudBounds getBounds(HudElementType elementType, GuiProfile profile, int screenWidth, int screenHeight) {
    HudElementState state = profile.getElementState(elementType);
    double scale = state.getScale();
    double baseX = getBaseX(elementType, screenWidth);
    double baseY = getBaseY(elementType, screenWidth, screenHeight);
    double width = getDefaultWidth(elementType) * scale;
    double height = getDefaultHeight(elementType) * scale;

    return new HudBounds(baseX + state.getX(), baseY + state.getY(), width, height);
  }

  /**
   * Slots are 20 units apart, starting 1 unit in from the hotbar's left edge and 1 unit down, all
   * multiplied by the hotbar scale. The slot's own offset is added unscaled, and its own scale
   * affects only the size. Example: slot 2 with hotbar scale 2 and a default slot state gives x =
   * hotbar.x + 82, y = hotbar.y + 2 and size 40.
   */
  public static HudBounds getHotbarSlotBounds(int slotIndex, GuiProfile profile, int screenWidth, int screenHeight) {
    HudBounds hotbarBounds = getBounds(HudElementType.HOTBAR, profile, screenWidth, screenHeight);
    HudElementState slotState = profile.getHotbarSlotState(slotIndex);
    double hotbarScale = profile.getElementState(HudElementType.HOTBAR).getScale();
    double slotSize = 20.0D * hotbarScale * slotState.getScale();
    double slotX = hotbarBounds.x() + (1.0D + slotIndex * 20.0D) * hotbarScale + slotState.getX();
    double slotY = hotbarBounds.y() + hotbarScale + slotState.getY();

    return new HudBounds(slotX, slotY, slotSize, slotSize);
  }

  /**
   * Works in unscaled hotbar-local units, ignoring screen size, so it only compares slot layout
   * relative to other slots; the slot offsets, stored in screen pixels, are divided by the hotbar
   * scale as the renderer does.
   */
  public static boolean hasHotbarNeighbor(GuiProfile profile, int myIndex, double dx, double dy) {
    HudElementState myState = profile.getHotbarSlotState(myIndex);
    double hotbarScale = profile.getElementState(HudElementType.HOTBAR).getScale();
    // The target is the spot one step of (dx, dy) away from this slot, in the same unscaled units
    // as the 20-unit slot spacing.
    double targetX = myIndex * 20.0D + myState.getX() / hotbarScale + dx;
    double targetY = myState.getY() / hotbarScale + dy;

    // The slot count is fixed at nine. The slot itself and hidden slots are skipped, and the 0.1
    // tolerance absorbs rounding left by dividing by the scale.
    for (int j = 0; j < 9; j++) {
      if (j == myIndex) continue;
      HudElementState otherState = profile.getHotbarSlotState(j);
      if (!otherState.isVisible()) continue;
      double otherX = j * 20.0D + otherState.getX() / hotbarScale;
      double otherY = otherState.getY() / hotbarScale;
      if (Math.abs(otherX - targetX) < 0.1D && Math.abs(otherY - targetY) < 0.1D) {
        return true;
      }
    }
    return false;
  }

  /**
   * A switch expression without a default, so every HudElementType constant must appear here or
   * compilation fails; the same holds for the three switches below.
   */
  public static int getDefaultWidth(HudElementType elementType) {
    return switch (elementType) {
      case HOTBAR, EXPERIENCE_BAR, HORSE_JUMP, BOSS_BAR -> 182;
      case HEALTH, ARMOR, FOOD, AIR_LEVEL -> 81;
      case CHAT -> 320;
      case POTION_EFFECTS -> 120;
      case SUBTITLES -> 160;
      case SCOREBOARD -> 150;
      case OFFHAND -> 29;
      case HELD_ITEM_TOOLTIP -> 256;
      case TOASTS -> 160;
      case TOOLTIP -> 150;
    };
  }

  public static int getDefaultHeight(HudElementType elementType) {
    return switch (elementType) {
      case HOTBAR, OFFHAND -> 22;
      case EXPERIENCE_BAR, HORSE_JUMP -> 5;
      case BOSS_BAR -> 15;
      case HEALTH, ARMOR, FOOD, AIR_LEVEL -> 10;
      case CHAT -> 180;
      case POTION_EFFECTS -> 32;
      case SUBTITLES -> 30;
      case SCOREBOARD -> 120;
      case HELD_ITEM_TOOLTIP -> 14;
      case TOASTS -> 32;
      case TOOLTIP -> 40;
    };
  }

  /**
   * The 182-wide bars are centred on the screen by subtracting half their width (91). Right-side
   * elements keep a 4-unit margin, for example POTION_EFFECTS, which is 120 wide and placed at
   * screenWidth - 124.
   */
  private static double getBaseX(HudElementType elementType, int screenWidth) {
    return switch (elementType) {
      case HOTBAR, EXPERIENCE_BAR, HORSE_JUMP, BOSS_BAR -> screenWidth / 2.0D - 91.0D;
      case HEALTH, ARMOR -> screenWidth / 2.0D - 91.0D;
      case FOOD, AIR_LEVEL -> screenWidth / 2.0D + 10.0D;
      case CHAT -> 2.0D;
      case POTION_EFFECTS -> screenWidth - 124.0D;
      case SUBTITLES -> screenWidth - 164.0D;
      case SCOREBOARD -> screenWidth - 154.0D;
      case OFFHAND -> screenWidth / 2.0D - 120.0D - 1.0D;
      case HELD_ITEM_TOOLTIP -> screenWidth / 2.0D - 128.0D;
      case TOASTS -> screenWidth - 164.0D;
      case TOOLTIP -> screenWidth / 2.0D + 20.0D;
    };
  }

  /**
   * Bottom-anchored elements are measured up from the screen's bottom edge by their height plus
   * the rows below them. For example, HEALTH sits at screenHeight - 39, above the experience bar
   * at screenHeight - 29.
   */
  private static double getBaseY(HudElementType elementType, int screenWidth, int screenHeight) {
    return switch (elementType) {
      case HOTBAR, OFFHAND -> screenHeight - 22.0D;
      case EXPERIENCE_BAR, HORSE_JUMP -> screenHeight - 29.0D;
      case BOSS_BAR -> 12.0D;
      case HEALTH, FOOD -> screenHeight - 39.0D;
      case ARMOR, AIR_LEVEL -> screenHeight - 49.0D;
      case CHAT -> screenHeight - 200.0D;
      case POTION_EFFECTS -> 4.0D;
      case SUBTITLES -> screenHeight - 92.0D;
      case SCOREBOARD -> screenHeight / 2.0D - 60.0D;
      case HELD_ITEM_TOOLTIP -> screenHeight - 59.0D;
      case TOASTS -> 0.0D;
      case TOOLTIP -> screenHeight / 2.0D;
    };
  }

  @Environment(EnvType.CLIENT)
  public record HudBounds(double x, double y, double width, double height) {
    /**
     * All four edges are inclusive, so a point exactly on the right or bottom edge counts as
     * inside.
     */
    public boolean contains(double pointX, double pointY) {
      return pointX >= x
        && pointX <= right()
        && pointY >= y
        && pointY <= bottom();
    }

    /**
     * The handle is a 10 by 10 square around the bottom-right corner, reaching 8 units inside and
     * 2 outside, so it overlaps the area that contains reports.
     */
    public boolean containsResizeHandle(double pointX, double pointY) {
      return pointX >= right() - 8.0D
        && pointX <= right() + 2.0D
        && pointY >= bottom() - 8.0D
        && pointY <= bottom() + 2.0D;
    }

    public double right() {
      return x + width;
    }

    public double bottom() {
      return y + height;
    }

    public double centerX() {
      return x + width / 2.0D;
    }

    public double centerY() {
      return y + height / 2.0D;
    }
  }
}
