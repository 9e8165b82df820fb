// Stand-in for Mixin's injection point: HEAD, RETURN or TAIL.
package org.spongepowered.asm.mixin.injection;

public @interface At {
    String value();
}
