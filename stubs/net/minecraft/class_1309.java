// Stand-in for Minecraft's LivingEntity (intermediary class_1309): only a supertype here.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 {
    private final UUID uuid = UUID.randomUUID();

    public UUID method_5667() {
        return uuid;
    }
}
