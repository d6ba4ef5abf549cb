/*
 * Adjusts the proposed offset of a dragged element or hotbar slot so that one of its edges or its
 * centre lines up with the screen or another element, within the profile's snap distance. The
 * calculate methods turn the offset into a proposed rectangle and search each enabled axis on its
 * own. They add the smallest adjustment found and report the matched coordinate as a guide line.
 * closestAxisSnap tries start, centre and end pairings, and chooseCloser keeps the smaller
 * adjustment. When snapping is disabled, the proposed offsets come back unchanged with no guides.
 */
package net.evvitor.guiplus.client.hud;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementState;
import net.evvitor.guiplus.config.HudElementType;
import net.evvitor.guiplus.config.SnapSettings;

@Environment(EnvType.CLIENT)
public final class SnapCalculator {

  public SnapPosition calculate(
    HudElementType movingElement,
    double proposedOffsetX,
    double proposedOffsetY,
    GuiProfile profile,
    Set<HudElementType> movingElements,
    int screenWidth,
    int screenHeight
  ) {
    SnapSettings snapSettings = profile.getSnapSettings();
    if (!snapSettings.isSnappingEnabled()) {
      return new SnapPosition(proposedOffsetX, proposedOffsetY, null, null);
    }

    HudElementGeometry.HudBounds currentBounds = HudElementGeometry.getBounds(movingElement, profile, screenWidth, screenHeight);
    // Bounds are base plus offset, so the current rectangle is shifted by the change in offset
    // instead of being rebuilt. Example: stored x 10, proposed 25 and current left edge 119 give a
    // proposed left edge of 134.
    double differenceX = proposedOffsetX - profile.getElementState(movingElement).getX();
    double differenceY = proposedOffsetY - profile.getElementState(movingElement).getY();
    HudElementGeometry.HudBounds proposedBounds = new HudElementGeometry.HudBounds(
      currentBounds.x() + differenceX,
      currentBounds.y() + differenceY,
      currentBounds.width(),
      currentBounds.height()
    );

    // Horizontal snapping moves X and yields an x coordinate for a vertical guide line, which is
    // why the guide fields below swap axis names.
    AxisSnap horizontalSnap = snapSettings.isHorizontalSnapping()
      ? findHorizontalSnap(proposedBounds, profile, movingElements, screenWidth, screenHeight, snapSettings.getSnapDistance())
      : null;
    AxisSnap verticalSnap = snapSettings.isVerticalSnapping()
      ? findVerticalSnap(proposedBounds, profile, movingElements, screenWidth, screenHeight, snapSettings.getSnapDistance())
      : null;

    // The adjustment is added to the offset, which is valid because the offset moves the rectangle
    // one-for-one.
    double snappedOffsetX = horizontalSnap == null ? proposedOffsetX : proposedOffsetX + horizontalSnap.adjustment();
    double snappedOffsetY = verticalSnap == null ? proposedOffsetY : proposedOffsetY + verticalSnap.adjustment();
    Double verticalGuideX = horizontalSnap == null ? null : horizontalSnap.guidePosition();
    Double horizontalGuideY = verticalSnap == null ? null : verticalSnap.guidePosition();

    return new SnapPosition(snappedOffsetX, snappedOffsetY, verticalGuideX, horizontalGuideY);
  }

  /**
   * Works the same way as calculate but for one hotbar slot; the slot offset is added unscaled in
   * getHotbarSlotBounds, so the offset difference still moves the rectangle one-for-one.
   */
  public SnapPosition calculateHotbarSlot(
    int movingSlot, double proposedOffsetX, double proposedOffsetY,
    GuiProfile profile, Set<Integer> movingSlots, int screenWidth, int screenHeight) {
    SnapSettings settings = profile.getSnapSettings();
    if (!settings.isSnappingEnabled()) return new SnapPosition(proposedOffsetX, proposedOffsetY, null, null);
    HudElementState state = profile.getHotbarSlotState(movingSlot);
    HudElementGeometry.HudBounds current = HudElementGeometry.getHotbarSlotBounds(movingSlot, profile, screenWidth, screenHeight);
    HudElementGeometry.HudBounds proposed = new HudElementGeometry.HudBounds(
      current.x() + proposedOffsetX - state.getX(), current.y() + proposedOffsetY - state.getY(), current.width(), current.height());
    AxisSnap horizontal = settings.isHorizontalSnapping() ? findSlotSnap(proposed, profile, movingSlot, movingSlots, screenWidth, screenHeight, settings.getSnapDistance(), true) : null;
    AxisSnap vertical = settings.isVerticalSnapping() ? findSlotSnap(proposed, profile, movingSlot, movingSlots, screenWidth, screenHeight, settings.getSnapDistance(), false) : null;
    return new SnapPosition(horizontal == null ? proposedOffsetX : proposedOffsetX + horizontal.adjustment(), vertical == null ? proposedOffsetY : proposedOffsetY + vertical.adjustment(), horizontal == null ? null : horizontal.guidePosition(), vertical == null ? null : vertical.guidePosition());
  }

  private AxisSnap findSlotSnap(HudElementGeometry.HudBounds proposed, GuiProfile profile, int movingSlot, Set<Integer> movingSlots, int screenWidth, int screenHeight, double distance, boolean horizontal) {
    // Screen edges and centre are tried first. Then every element type is tried with no moving-set
    // filter, so the hotbar holding the slot is a candidate too, and finally the other slots.
    AxisSnap closest = horizontal ? closestAxisSnap(proposed.x(), proposed.centerX(), proposed.right(), 0, screenWidth / 2.0D, screenWidth, distance) : closestAxisSnap(proposed.y(), proposed.centerY(), proposed.bottom(), 0, screenHeight / 2.0D, screenHeight, distance);
    for (HudElementType type : HudElementType.values()) {
      HudElementGeometry.HudBounds candidate = HudElementGeometry.getBounds(type, profile, screenWidth, screenHeight);
      AxisSnap snap = horizontal ? closestAxisSnap(proposed.x(), proposed.centerX(), proposed.right(), candidate.x(), candidate.centerX(), candidate.right(), distance) : closestAxisSnap(proposed.y(), proposed.centerY(), proposed.bottom(), candidate.y(), candidate.centerY(), candidate.bottom(), distance);
      closest = chooseCloser(closest, snap);
    }
    for (int slot = 0; slot < 9; ++slot) {
      // Slots dragged together are skipped so the group does not align with its own members.
      if (slot == movingSlot || movingSlots.contains(slot)) continue;
      HudElementGeometry.HudBounds candidate = HudElementGeometry.getHotbarSlotBounds(slot, profile, screenWidth, screenHeight);
      AxisSnap snap = horizontal ? closestAxisSnap(proposed.x(), proposed.centerX(), proposed.right(), candidate.x(), candidate.centerX(), candidate.right(), distance) : closestAxisSnap(proposed.y(), proposed.centerY(), proposed.bottom(), candidate.y(), candidate.centerY(), candidate.bottom(), distance);
      closest = chooseCloser(closest, snap);
    }
    return closest;
  }

  private AxisSnap findHorizontalSnap(
    HudElementGeometry.HudBounds proposedBounds,
    GuiProfile profile,
    Set<HudElementType> movingElements,
    int screenWidth,
    int screenHeight,
    double snapDistance
  ) {
    // The screen's left edge, centre and right edge are the first candidates, so they win ties
    // against elements.
    AxisSnap closestSnap = closestAxisSnap(
      proposedBounds.x(),
      proposedBounds.centerX(),
      proposedBounds.right(),
      0.0D,
      screenWidth / 2.0D,
      screenWidth,
      snapDistance
    );

    for (HudElementType candidateType : HudElementType.values()) {
      // Elements in movingElements are skipped so a group being dragged does not align with its
      // own members' stored positions.
      if (movingElements.contains(candidateType)) {
        continue;
      }

      HudElementGeometry.HudBounds candidate = HudElementGeometry.getBounds(candidateType, profile, screenWidth, screenHeight);
      AxisSnap candidateSnap = closestAxisSnap(
        proposedBounds.x(),
        proposedBounds.centerX(),
        proposedBounds.right(),
        candidate.x(),
        candidate.centerX(),
        candidate.right(),
        snapDistance
      );
      closestSnap = chooseCloser(closestSnap, candidateSnap);
    }

    return closestSnap;
  }

  private AxisSnap findVerticalSnap(
    HudElementGeometry.HudBounds proposedBounds,
    GuiProfile profile,
    Set<HudElementType> movingElements,
    int screenWidth,
    int screenHeight,
    double snapDistance
  ) {
    // Mirrors findHorizontalSnap using top, centre and bottom against the screen height.
    AxisSnap closestSnap = closestAxisSnap(
      proposedBounds.y(),
      proposedBounds.centerY(),
      proposedBounds.bottom(),
      0.0D,
      screenHeight / 2.0D,
      screenHeight,
      snapDistance
    );

    for (HudElementType candidateType : HudElementType.values()) {
      if (movingElements.contains(candidateType)) {
        continue;
      }

      HudElementGeometry.HudBounds candidate = HudElementGeometry.getBounds(candidateType, profile, screenWidth, screenHeight);
      AxisSnap candidateSnap = closestAxisSnap(
        proposedBounds.y(),
        proposedBounds.centerY(),
        proposedBounds.bottom(),
        candidate.y(),
        candidate.centerY(),
        candidate.bottom(),
        snapDistance
      );
      closestSnap = chooseCloser(closestSnap, candidateSnap);
    }

    return closestSnap;
  }

  /**
   * Tries all nine pairings of start, centre and end; a positive adjustment moves right or down,
   * and a gap exactly equal to snapDistance still snaps. Returns null when no pair is close
   * enough. Example: moving edges 134, 225, 316 against the screen's 0, 160, 320 with distance 5
   * leaves only 316 to 320, giving adjustment 4 and guide 320.
   */
  private AxisSnap closestAxisSnap(
    double movingStart,
    double movingCenter,
    double movingEnd,
    double candidateStart,
    double candidateCenter,
    double candidateEnd,
    double snapDistance
  ) {
    double[] movingPoints = {movingStart, movingCenter, movingEnd};
    double[] candidatePoints = {candidateStart, candidateCenter, candidateEnd};

    AxisSnap closestSnap = null;
    for (double movingPoint : movingPoints) {
      for (double candidatePoint : candidatePoints) {
        double adjustment = candidatePoint - movingPoint;
        if (Math.abs(adjustment) > snapDistance) {
          continue;
        }

        AxisSnap snap = new AxisSnap(adjustment, candidatePoint);
        closestSnap = chooseCloser(closestSnap, snap);
      }
    }

    return closestSnap;
  }

  /**
   * Null means no snap. On equal distance the current snap is kept, so earlier candidates win
   * ties.
   */
  private AxisSnap chooseCloser(AxisSnap currentSnap, AxisSnap candidateSnap) {
    if (candidateSnap == null) {
      return currentSnap;
    }
    if (currentSnap == null || Math.abs(candidateSnap.adjustment()) < Math.abs(currentSnap.adjustment())) {
      return candidateSnap;
    }
    return currentSnap;
  }

  /**
   * A guide is null when its axis did not snap; verticalGuideX comes from the horizontal search
   * and horizontalGuideY from the vertical one.
   */
  @Environment(EnvType.CLIENT)
  public record SnapPosition(
    double offsetX,
    double offsetY,
    Double verticalGuideX,
    Double horizontalGuideY
  ) {
  }

  /**
   * adjustment is the amount added to the proposed offset, and guidePosition is the candidate
   * coordinate that was matched.
   */
  @Environment(EnvType.CLIENT)
  private record AxisSnap(
    double adjustment,
    double guidePosition
  ) {
  }
}
