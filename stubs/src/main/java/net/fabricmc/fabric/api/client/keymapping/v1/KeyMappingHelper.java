// Stand-in for Fabric API's key mapping registration.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    private KeyMappingHelper() { }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) { return Minecraft.getInstance().options.register(mapping); }
}
