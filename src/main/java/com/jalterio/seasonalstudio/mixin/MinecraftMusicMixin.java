/*
 * Runs after Minecraft has chosen its situational music and replaces the return value with
 * whatever SeasonClient.seasonalMusic makes of it. The vanilla choice is passed in so it can be
 * kept or swapped for a seasonal track.
 */
package com.jalterio.seasonalstudio.mixin;

import com.jalterio.seasonalstudio.SeasonClient;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.Music;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftMusicMixin {
    @Inject(method = "getSituationalMusic", at = @At("RETURN"), cancellable = true)
    private void seasonalstudio$music(CallbackInfoReturnable<Music> cir) {
        cir.setReturnValue(SeasonClient.get().seasonalMusic(cir.getReturnValue()));
    }
}
