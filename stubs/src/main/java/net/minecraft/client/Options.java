// Stand-in for Minecraft's options: the registered key mappings and the player's own selected resource packs.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.repository.PackRepository;

public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final List<String> resourcePacks = new ArrayList<>();

    public KeyMapping register(KeyMapping mapping) {
        keyMappings.add(mapping);
        Minecraft.getInstance().log("Key mapping registered: " + mapping);
        return mapping;
    }

    public void loadSelectedResourcePacks(PackRepository repository) { repository.setSelected(resourcePacks); }
}
