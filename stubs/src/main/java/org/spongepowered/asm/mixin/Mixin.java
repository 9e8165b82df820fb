// Stand-in for Mixin's class annotation: the target class that the stand-in's class loader merges the mixin into.
package org.spongepowered.asm.mixin;

public @interface Mixin {
    Class<?> value();
}
