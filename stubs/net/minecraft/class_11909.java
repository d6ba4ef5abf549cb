// Stand-in for Minecraft's Click (intermediary class_11909): a mouse button event at a GUI position.
package net.minecraft;

public final class class_11909 {
    private final double x;
    private final double y;
    private final int button;

    public class_11909(double x, double y, int button) {
        this.x = x;
        this.y = y;
        this.button = button;
    }

    public double comp_4798() {
        return x;
    }

    public double comp_4799() {
        return y;
    }

    public int method_74245() {
        return button;
    }

    @Override
    public String toString() {
        return "Click[x=" + x + ", y=" + y + ", button=" + button + "]";
    }
}
