// Stand-in for SpongePowered Mixin's @ModifyArgs: rewrites the arguments of a call in the target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ModifyArgs {
    String[] method() default {};

    At at();

    Slice slice() default @Slice;
}
