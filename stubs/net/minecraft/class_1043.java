// Stand-in for Minecraft's NativeImageBackedTexture (intermediary class_1043): a texture built from a class_1011.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final Supplier<String> nameSupplier;
    private final class_1011 image;

    public class_1043(Supplier<String> nameSupplier, class_1011 image) {
        this.nameSupplier = nameSupplier;
        this.image = image;
    }

    // Host use: the debug name and the image behind the texture.
    public String getName() {
        return nameSupplier.get();
    }

    public class_1011 getImage() {
        return image;
    }
}
