// Stand-in for Mixin's marker of members that the target already has.
package org.spongepowered.asm.mixin;

public @interface Shadow { }
