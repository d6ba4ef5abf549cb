// Stand-in for SpongePowered Mixin's CallbackInfo: lets an injected callback cancel the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    // Read by the woven target method, which then returns at once; no weaver runs here.
    protected boolean cancelled;

    /**
     * Never throws here; Mixin throws when the injector is not cancellable.
     */
    public void cancel() {
        cancelled = true;
    }
}
