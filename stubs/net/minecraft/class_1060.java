// Stand-in for Minecraft's TextureManager (intermediary class_1060): keeps registered textures by id.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new LinkedHashMap<>();

    // Registers (or replaces) the texture under the id.
    public void method_4616(class_2960 id, class_1044 texture) {
        // A replaced texture isn't closed here, unlike the game.
        textures.put(id, texture);
    }

    // Destroys the texture under the id: it is no longer registered.
    public void method_4615(class_2960 id) {
        textures.remove(id);
    }

    // Host use: read registered textures back.
    public class_1044 getTexture(class_2960 id) {
        return textures.get(id);
    }

    public Map<class_2960, class_1044> getTextures() {
        return Collections.unmodifiableMap(textures);
    }
}
