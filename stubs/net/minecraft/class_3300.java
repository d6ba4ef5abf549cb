// Stand-in for Minecraft's ResourceManager (intermediary class_3300): finds assets/<namespace>/<path> on the classpath.
package net.minecraft;

import java.io.FileNotFoundException;
import java.net.URL;

public class class_3300 {
    // The literal name is what the mod calls.
    public class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
        String location = "assets/" + id.method_12836() + "/" + id.method_12832();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = class_3300.class.getClassLoader();
        }
        URL url = loader.getResource(location);
        if (url == null) {
            throw new FileNotFoundException(id.toString());
        }
        return new class_3298(url);
    }
}
