package net.evvitor.guiplus.config;

import java.util.Objects;

/**
 * Position offset, scale, visibility and lock of one HUD element or hotbar slot; a fresh state sits
 * at its default place at scale 1.0, visible and unlocked.
 */
public final class HudElementState {
    /**
     * x and y are offsets from the element's default place, so 0.0 means unmoved.
     */
    private double x;
    private double y;
    private double scale = 1.0;
    private boolean visible = true;
    private boolean locked;

    public HudElementState copy() {
        HudElementState copy = new HudElementState();
        // Fields are assigned directly, so the scale is copied as stored without passing through
        // setScale.
        copy.x = this.x;
        copy.y = this.y;
        copy.scale = this.scale;
        copy.visible = this.visible;
        copy.locked = this.locked;
        return copy;
    }

    public void reset() {
        // The same values as the field initializers, so a reset state equals a fresh one.
        this.x = 0.0;
        this.y = 0.0;
        this.scale = 1.0;
        this.visible = true;
        this.locked = false;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        // Scale steps of 0.1 never shrink an element below a tenth of its size, so it stays
        // visible and selectable.
        this.scale = Math.max(0.1, scale);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean equals(Object source) {
        if (this == source) return true;
        if (source instanceof HudElementState other) {
            // Double.compare treats NaN as equal to itself and 0.0 as unlike -0.0, which matches
            // the boxed Doubles that hashCode uses.
            return Double.compare(x, other.x) == 0
                    && Double.compare(y, other.y) == 0
                    && Double.compare(scale, other.scale) == 0
                    && visible == other.visible
                    && locked == other.locked;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, scale, visible, locked);
    }
}
