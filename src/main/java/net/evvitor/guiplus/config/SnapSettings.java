/*
 * Holds snapping options for layout editing: a master switch, a snap distance and separate
 * horizontal and vertical toggles. All start enabled, with a distance of 4.0. copy gives an
 * independent object, and equals and hashCode cover all four fields.
 */
package net.evvitor.guiplus.config;

import java.util.Objects;

public final class SnapSettings {
    private boolean snappingEnabled = true;
    private double snapDistance = 4.0;
    private boolean horizontalSnapping = true;
    private boolean verticalSnapping = true;

    public SnapSettings copy() {
        SnapSettings copy = new SnapSettings();
        copy.snappingEnabled = this.snappingEnabled;
        copy.snapDistance = this.snapDistance;
        copy.horizontalSnapping = this.horizontalSnapping;
        copy.verticalSnapping = this.verticalSnapping;
        return copy;
    }

    public boolean isSnappingEnabled() {
        return snappingEnabled;
    }

    public void setSnappingEnabled(boolean snappingEnabled) {
        this.snappingEnabled = snappingEnabled;
    }

    public double getSnapDistance() {
        return snapDistance;
    }

    /**
     * Clamped to the range 0 to 32, so 50 is stored as 32 and -3 as 0.
     */
    public void setSnapDistance(double snapDistance) {
        this.snapDistance = Math.max(0.0, Math.min(32.0, snapDistance));
    }

    public boolean isHorizontalSnapping() {
        return horizontalSnapping;
    }

    public void setHorizontalSnapping(boolean horizontalSnapping) {
        this.horizontalSnapping = horizontalSnapping;
    }

    public boolean isVerticalSnapping() {
        return verticalSnapping;
    }

    public void setVerticalSnapping(boolean verticalSnapping) {
        this.verticalSnapping = verticalSnapping;
    }

    @Override
    public boolean equals(Object source) {
        if (this == source) return true;
        if (source instanceof SnapSettings other) {
            // Double.compare gives an exact comparison that matches the boxed Double hash used by
            // hashCode.
            return snappingEnabled == other.snappingEnabled
                    && Double.compare(snapDistance, other.snapDistance) == 0
                    && horizontalSnapping == other.horizontalSnapping
                    && verticalSnapping == other.verticalSnapping;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(snappingEnabled, snapDistance, horizontalSnapping, verticalSnapping);
    }
}
