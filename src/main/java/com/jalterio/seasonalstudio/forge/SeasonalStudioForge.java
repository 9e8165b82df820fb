/*
 * Forge entry point that, only on the physical client, registers the SeasonClient shortcut key
 * mapping and forwards every post-phase client tick to SeasonClient.tick. On a dedicated server
 * the constructor registers nothing.
 */
package com.jalterio.seasonalstudio.forge;

import com.jalterio.seasonalstudio.SeasonClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("seasonalstudio")
public final class SeasonalStudioForge {
    public SeasonalStudioForge() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Client.initialize();
        }
    }

    private static final class Client {
        static void initialize() {
            RegisterKeyMappingsEvent.BUS.addListener(event -> event.register(SeasonClient.get().shortcut()));
            TickEvent.ClientTickEvent.Post.BUS.addListener(event -> SeasonClient.get().tick());
        }
    }
}
