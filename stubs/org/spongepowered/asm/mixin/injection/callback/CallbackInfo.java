// Stand-in for SpongePowered Mixin's CallbackInfo: lets an injected callback cancel the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public String getId() {
        return name;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // Only an injector declared cancellable may cancel.
    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException("Callback " + name + " is not cancellable");
        }
        cancelled = true;
    }
}
