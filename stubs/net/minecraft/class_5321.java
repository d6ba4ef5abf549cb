// Stand-in for Minecraft's RegistryKey (intermediary class_5321): the id of an entry in a registry.
package net.minecraft;

public final class class_5321<T> {
    private final class_2960 value;

    class_5321(class_2960 value) {
        this.value = value;
    }

    class_2960 getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_5321<?> key && value.equals(key.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + value + "]";
    }
}
