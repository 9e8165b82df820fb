// Stand-in for Minecraft's pack format version.
package net.minecraft.server.packs.metadata.pack;

public record PackFormat(int major, int minor) { }
