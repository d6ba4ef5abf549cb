// Stand-in for Fabric API's FabricDataGenerator: hands out packs (empty here) and keeps them for reading back.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FabricDataGenerator {
    private final List<Pack> packs = new ArrayList<>();

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    // Host use: the packs created so far.
    public List<Pack> getPacks() {
        return Collections.unmodifiableList(packs);
    }

    // A pack with no providers.
    public static final class Pack {
        private Pack() {
        }
    }
}
