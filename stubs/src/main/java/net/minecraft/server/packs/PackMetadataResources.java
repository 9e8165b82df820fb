// Stand-in for Minecraft's pack metadata reader: the sections of pack.mcmeta.
package net.minecraft.server.packs;

import java.io.IOException;

import net.minecraft.server.packs.metadata.MetadataSectionType;

public interface PackMetadataResources {
    <T> T getMetadataSection(MetadataSectionType<T> type) throws IOException;
}
