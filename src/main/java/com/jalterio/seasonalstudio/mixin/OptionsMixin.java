/*
 * Runs after the options have loaded the saved resource pack selection into the repository, then
 * hands that repository to SeasonClient.selectPacks. SeasonClient can then change the selection
 * after the saved list has been applied.
 */
package com.jalterio.seasonalstudio.mixin;

import com.jalterio.seasonalstudio.SeasonClient;

import net.minecraft.client.Options;
import net.minecraft.server.packs.repository.PackRepository;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Options.class)
public abstract class OptionsMixin {
    @Inject(method = "loadSelectedResourcePacks", at = @At("RETURN"))
    private void seasonalstudio$restore(PackRepository repository, CallbackInfo ci) {
        SeasonClient.get().selectPacks(repository);
    }
}
