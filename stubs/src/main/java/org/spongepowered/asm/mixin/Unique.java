// Stand-in for Mixin's marker of members that the mixin adds to its target.
package org.spongepowered.asm.mixin;

public @interface Unique { }
