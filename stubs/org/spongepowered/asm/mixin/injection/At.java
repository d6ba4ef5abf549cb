// Stand-in for SpongePowered Mixin's @At: an injection point inside a target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface At {
    String value();

    String target() default "";

    Shift shift() default Shift.NONE;

    int ordinal() default -1;

    // Where the injection lands relative to the matched instruction.
    enum Shift {
        NONE,
        BEFORE,
        AFTER,
        BY
    }
}
