// Stand-in for Minecraft's available pack: made only when its pack.mcmeta has a pack section.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.util.stream.Stream;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackMetadataResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionType;

public final class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata) {
        this.location = location; this.resources = resources; this.metadata = metadata;
    }

    /**
     * Ignores type and config in this stub, so no pack-format check is made; Minecraft checks the
     * format for the type and keeps the config's selection settings.
     */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig config) {
        try {
            Metadata metadata = resources.openMetadata(location).getMetadataSection(Metadata.TYPE);
            return metadata == null ? null : new Pack(location, resources, metadata);
        } catch (IOException | RuntimeException exception) {
            return null;
        }
    }

    public String getId() { return location.id(); }
    public Stream<PackResources> open() { return resources.openResources(location, metadata); }

    public enum Position { TOP }

    public interface ResourcesSupplier {
        PackMetadataResources openMetadata(PackLocationInfo info);
        Stream<PackResources> openResources(PackLocationInfo info, Metadata metadata);
    }

    public record Metadata() {
        static final MetadataSectionType<Metadata> TYPE = new MetadataSectionType<>("pack", section -> new Metadata());
    }
}
