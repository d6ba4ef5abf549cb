// Stand-in for SpongePowered Mixin's @Constant: matches a constant in the target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface Constant {
    int intValue() default 0;

    String stringValue() default "";
}
