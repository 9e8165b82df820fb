// Stand-in for Minecraft's version constants: the resource pack format of the stand-in game.
package net.minecraft;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;

public final class SharedConstants {
    private SharedConstants() { }

    public static Version getCurrentVersion() { return new Version(); }

    public static final class Version {
        public PackFormat packVersion(PackType type) { return new PackFormat(75, 0); }
    }
}
