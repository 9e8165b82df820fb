/*
 * Fabric client entry point that registers the shared SeasonClient's shortcut key mapping and
 * calls its tick at the end of every client tick.
 */
package com.jalterio.seasonalstudio.fabric;

import com.jalterio.seasonalstudio.SeasonClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;

public final class SeasonalStudioFabric implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        final SeasonClient client = SeasonClient.get();
        KeyMappingHelper.registerKeyMapping(client.shortcut());
        // The tick callback's client argument is ignored, since SeasonClient keeps its own state.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> client.tick());
    }
}
