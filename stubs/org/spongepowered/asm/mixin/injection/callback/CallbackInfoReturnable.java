// Stand-in for SpongePowered Mixin's CallbackInfoReturnable: a CallbackInfo that can also set the return value.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    // Returned by the woven target method once cancelled; no weaver runs here.
    protected R returnValue;

    // Setting a value cancels the target method, which then returns it.
    public void setReturnValue(R returnValue) {
        // Mixin throws here when not cancellable.
        cancel();
        this.returnValue = returnValue;
    }
}
