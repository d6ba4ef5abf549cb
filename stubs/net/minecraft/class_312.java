// Stand-in for Minecraft's Mouse (intermediary class_312): the cursor position in window pixels.
package net.minecraft;

public class class_312 {
    double x;
    double y;

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }
}
