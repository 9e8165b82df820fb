// Stand-in for Minecraft's sound: a name from sounds.json and its weight.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public record Sound(Identifier location, int weight) {
    public Identifier getLocation() { return location; }
    public Identifier getPath() { return new Identifier(location.namespace(), "sounds/" + location.path() + ".ogg"); }
}
