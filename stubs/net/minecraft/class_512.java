// Stand-in for Minecraft's recipe book tab button (intermediary class_512): a widget (mixin target only).
package net.minecraft;

public class class_512 extends class_339 {
    public class_512(int x, int y) {
        super(x, y, 35, 27, class_2561.method_43470(""));
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
