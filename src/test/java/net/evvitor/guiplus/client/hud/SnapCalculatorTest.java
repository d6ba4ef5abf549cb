/*
 * Runs SnapCalculator on a 960×540 screen with a fresh profile, moving TOOLTIP or, for slot
 * snapping, hotbar slot 4. An offset that brings an edge within reach of the screen centre or of
 * another element's edge snaps onto it and reports that guide line. An offset just beyond reach
 * stays as proposed. Anything in the moving set is ignored as a target. Turning off horizontal or
 * vertical snapping leaves that axis exactly as proposed, and turning snapping off returns the
 * proposal with no guides.
 */
package net.evvitor.guiplus.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Set;

import org.junit.jupiter.api.Test;

import net.evvitor.guiplus.client.hud.HudElementGeometry.HudBounds;
import net.evvitor.guiplus.client.hud.SnapCalculator.SnapPosition;
import net.evvitor.guiplus.config.GuiProfile;
import net.evvitor.guiplus.config.HudElementType;

class SnapCalculatorTest {
    private static final int WIDTH = 960;
    private static final int HEIGHT = 540;
    private static final HudElementType MOVING = HudElementType.TOOLTIP;

    private final SnapCalculator calculator = new SnapCalculator();
    private final GuiProfile profile = new GuiProfile();

    private SnapPosition move(double offsetX, double offsetY, HudElementType... moving) {
        // The varargs become the set of elements that move together and so cannot serve as snap
        // targets.
        return calculator.calculate(MOVING, offsetX, offsetY, profile, Set.of(moving), WIDTH, HEIGHT);
    }

    /** Offset of the moving element that puts its left edge at this screen x. */
    private double leftAt(double screenX) {
        // Uses a fresh profile, so the default x is measured at offset 0 whatever MOVING's stored
        // offset is; with a default x of 200, screen x 484 needs offset 284.
        return screenX - HudElementGeometry.getBounds(MOVING, new GuiProfile(), WIDTH, HEIGHT).x();
    }

    @Test
    void snapsToTheScreenCentreAndToACloserElementWithinTheDistanceOnly() {
        // The element already sits elsewhere: proposed offsets are still offsets, not positions.
        profile.getElementState(MOVING).setX(-100.0);
        profile.getElementState(MOVING).setY(37.0);

        // The centre is at 480. A left edge 4 pixels away snaps to it while 4.5 pixels away does
        // not, which pins the reach between the two.
        SnapPosition atDistance = move(leftAt(WIDTH / 2.0 + 4), 0, MOVING);
        assertEquals(leftAt(WIDTH / 2.0), atDistance.offsetX());
        assertEquals(WIDTH / 2.0, atDistance.verticalGuideX());
        SnapPosition beyond = move(leftAt(WIDTH / 2.0 + 4.5), 0, MOVING);
        assertEquals(leftAt(WIDTH / 2.0 + 4.5), beyond.offsetX());
        assertNull(beyond.verticalGuideX());

        // Chat's right edge one pixel right of the left edge beats the centre three pixels left,
        // unless chat moves with the element.
        HudBounds chat = HudElementGeometry.getBounds(HudElementType.CHAT, profile, WIDTH, HEIGHT);
        // Offsets chat so its right edge lands at 484, i.e. at the default right edge plus this
        // offset.
        profile.getElementState(HudElementType.CHAT).setX(WIDTH / 2.0 + 4 - chat.right());
        // With the left edge proposed at 483, chat's edge is 1 pixel away and the centre 3 pixels
        // away, so the guide appears at chat's 484.
        assertEquals(WIDTH / 2.0 + 4, move(leftAt(WIDTH / 2.0 + 3), 0, MOVING).verticalGuideX());
        // Once chat is in the moving set, only the centre remains, so the left edge snaps to 480.
        assertEquals(leftAt(WIDTH / 2.0), move(leftAt(WIDTH / 2.0 + 3), 0, MOVING, HudElementType.CHAT).offsetX());
    }

    @Test
    void hotbarSlotSnapsToAnotherSlotButNotToOneMovingWithIt() {
        profile.getHotbarSlotState(8).setX(150.0);
        HudBounds target = HudElementGeometry.getHotbarSlotBounds(8, profile, WIDTH, HEIGHT);
        HudBounds moving = HudElementGeometry.getHotbarSlotBounds(4, profile, WIDTH, HEIGHT);
        // This offset puts slot 4's left edge 2 pixels right of slot 8's left edge.
        double proposedX = target.x() + 2 - moving.x();

        SnapPosition snapped = calculator.calculateHotbarSlot(4, proposedX, 0, profile, Set.of(4), WIDTH, HEIGHT);
        // The snap pulls the offset back by exactly those 2 pixels, onto slot 8's edge.
        assertEquals(proposedX - 2, snapped.offsetX());
        assertEquals(target.x(), snapped.verticalGuideX());
        // With slot 8 moving too, it is no target, and the proposal comes back unchanged with no
        // guide.
        SnapPosition together = calculator.calculateHotbarSlot(4, proposedX, 0, profile, Set.of(4, 8), WIDTH, HEIGHT);
        assertEquals(proposedX, together.offsetX());
        assertNull(together.verticalGuideX());
    }

    @Test
    void switchesLeaveTheirAxisAsProposed() {
        // 3 pixels right of the centre is within reach, so horizontal snapping would change this
        // offset.
        double x = leftAt(WIDTH / 2.0 + 3);
        double y = 3.0;
        double slotY = 3.0;

        profile.getSnapSettings().setHorizontalSnapping(false);
        SnapPosition noHorizontal = move(x, y, MOVING);
        assertEquals(x, noHorizontal.offsetX());
        assertNull(noHorizontal.verticalGuideX());
        // Vertical snapping is still on, so the proposed y of 3 is moved.
        assertNotEquals(y, noHorizontal.offsetY());
        SnapPosition slotNoHorizontal = calculator.calculateHotbarSlot(4, 3.0, slotY, profile, Set.of(4), WIDTH, HEIGHT);
        assertEquals(3.0, slotNoHorizontal.offsetX());
        assertNull(slotNoHorizontal.verticalGuideX());
        assertNotEquals(slotY, slotNoHorizontal.offsetY());

        profile.getSnapSettings().setHorizontalSnapping(true);
        profile.getSnapSettings().setVerticalSnapping(false);
        SnapPosition noVertical = move(x, y, MOVING);
        assertEquals(y, noVertical.offsetY());
        assertNull(noVertical.horizontalGuideY());
        assertNotEquals(x, noVertical.offsetX());
        SnapPosition slotNoVertical = calculator.calculateHotbarSlot(4, 3.0, slotY, profile, Set.of(4), WIDTH, HEIGHT);
        assertEquals(slotY, slotNoVertical.offsetY());
        assertNull(slotNoVertical.horizontalGuideY());

        profile.getSnapSettings().setVerticalSnapping(true);
        profile.getSnapSettings().setSnappingEnabled(false);
        // With snapping off, both offsets come back as proposed and both guides are null.
        assertEquals(new SnapPosition(x, y, null, null), move(x, y, MOVING));
        assertEquals(new SnapPosition(3.0, slotY, null, null),
            calculator.calculateHotbarSlot(4, 3.0, slotY, profile, Set.of(4), WIDTH, HEIGHT));
    }
}
