// Stand-in for SpongePowered Mixin's @ModifyVariable: rewrites a local or argument of the target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ModifyVariable {
    String[] method() default {};

    At at();

    Slice slice() default @Slice;

    int ordinal() default -1;

    boolean argsOnly() default false;
}
