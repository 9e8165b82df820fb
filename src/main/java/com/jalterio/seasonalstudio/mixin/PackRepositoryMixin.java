/*
 * Runs when a pack repository has discovered its available packs and adds the theme packs from
 * SeasonClient to the result, but only for the client's resource pack repository.
 */
package com.jalterio.seasonalstudio.mixin;

import com.jalterio.seasonalstudio.SeasonClient;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PackRepository.class)
public abstract class PackRepositoryMixin {
    @Inject(method = "discoverAvailable", at = @At("RETURN"), cancellable = true)
    private void seasonalstudio$discover(CallbackInfoReturnable<Map<String, Pack>> cir) {
        Minecraft minecraft = Minecraft.getInstance();
        // Only the client's resource pack repository gets the theme packs
        if (minecraft == null || minecraft.getResourcePackRepository() != (Object) this) return;
        // A theme pack whose id matches a discovered pack replaces it, and the returned map is an
        // unmodifiable copy.
        TreeMap<String, Pack> packs = new TreeMap<>(cir.getReturnValue());
        packs.putAll(SeasonClient.get().themes().discover());
        cir.setReturnValue(Map.copyOf(packs));
    }
}
