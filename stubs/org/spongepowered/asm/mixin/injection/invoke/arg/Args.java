// Stand-in for SpongePowered Mixin's Args: the arguments of a call, read and rewritten by index.
package org.spongepowered.asm.mixin.injection.invoke.arg;

public class Args {
    private final Object[] values;

    public Args(Object... values) {
        this.values = values;
    }

    public int size() {
        return values.length;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int index) {
        return (T) values[index];
    }

    // A new value must keep the argument's type (boxed for primitives).
    public <T> void set(int index, T value) {
        Object old = values[index];
        if (old != null && value != null && !old.getClass().isInstance(value)) {
            throw new IllegalArgumentException("Argument " + index + " is a " + old.getClass().getSimpleName()
                + ", not a " + value.getClass().getSimpleName());
        }
        values[index] = value;
    }

    // Host use: the current values, in order.
    public Object[] values() {
        return values.clone();
    }
}
