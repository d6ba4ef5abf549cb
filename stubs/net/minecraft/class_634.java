// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the connection's enabled features.
package net.minecraft;

public class class_634 {
    private final class_7699 enabledFeatures = new class_7699();

    public class_7699 method_45735() {
        return enabledFeatures;
    }
}
