// Stand-in for Minecraft's Scoreboard (intermediary class_269): the objective shown in each display slot.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_269 {
    private final Map<class_8646, class_266> displayed = new EnumMap<>(class_8646.class);

    // Null when the slot shows nothing.
    public class_266 method_1189(class_8646 slot) {
        return displayed.get(slot);
    }

    // Host use: show an objective in a slot (null clears it).
    public void setDisplayed(class_8646 slot, class_266 objective) {
        if (objective == null) {
            displayed.remove(slot);
        } else {
            displayed.put(slot, objective);
        }
    }
}
