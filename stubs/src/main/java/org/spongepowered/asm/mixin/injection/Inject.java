// Stand-in for Mixin's injector: calls the handler at a point of the target method.
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
    String method();
    At at();
    boolean cancellable() default false;
}
