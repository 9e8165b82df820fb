// Stand-in for Minecraft's open resource pack: the files that it serves.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.KnownPack;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends PackMetadataResources, AutoCloseable {
    IoSupplier<InputStream> getResource(PackType type, Identifier id);
    void listResources(PackType type, String namespace, String path, ResourceOutput output);
    Set<String> getNamespaces(PackType type);
    String packId();
    Optional<KnownPack> knownPackInfo();
    PackLocationInfo location();
    IoSupplier<InputStream> getRootResource(String... path);
    @Override void close();

    interface ResourceOutput { void accept(Identifier id, IoSupplier<InputStream> resource); }
}
