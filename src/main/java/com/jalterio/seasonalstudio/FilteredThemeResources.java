/*
 * Wraps another resource pack and hides or rewrites its client resources by asking ThemeCatalog
 * about each identifier, using the settings copy taken when the wrapper is built. Server data
 * resources pass through unchanged. Namespaces, identity, metadata, root resources and closing all
 * go straight to the wrapped pack.
 */
package com.jalterio.seasonalstudio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.repository.KnownPack;
import net.minecraft.server.packs.resources.IoSupplier;

public final class FilteredThemeResources implements PackResources {
    private final PackResources delegate;
    private final ThemeCatalog catalog;
    private final SeasonSettings settings;
    public FilteredThemeResources(PackResources delegate, ThemeCatalog catalog, SeasonSettings settings) {
        this.delegate = delegate; this.catalog = catalog; this.settings = settings.copy();
    }

    /**
     * Returns null, meaning the resource is absent, when the wrapped pack has none or the catalog
     * disallows it; when the catalog supplies sound-definition bytes, each open yields a fresh
     * stream over that array instead of the original.
     */
    private IoSupplier<InputStream> filtered(Identifier id, IoSupplier<InputStream> resource) {
        if (resource == null || !catalog.allows(id.toString(), settings)) return null;
        final byte[] replacement = catalog.soundDefinition(id.toString(), settings);
        return replacement == null ? resource : () -> new ByteArrayInputStream(replacement);
    }

    @Override public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        // Only CLIENT_RESOURCES lookups are filtered.
        return type == PackType.CLIENT_RESOURCES ? filtered(id, delegate.getResource(type, id)) : delegate.getResource(type, id);
    }

    @Override public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        // Listing applies the same filter as direct lookup, so both agree; rejected entries are
        // simply never passed to output.
        delegate.listResources(type, namespace, path, (id, resource) -> {
            final IoSupplier<InputStream> accepted = type == PackType.CLIENT_RESOURCES ? filtered(id, resource) : resource;
            if (accepted != null) output.accept(id, accepted);
        });
    }

    /**
     * Namespaces are not filtered, so one may still be reported when all its resources are hidden.
     */
    @Override public Set<String> getNamespaces(PackType type) { return delegate.getNamespaces(type); }
    @Override public String packId() { return delegate.packId(); }
    @Override public Optional<KnownPack> knownPackInfo() { return delegate.knownPackInfo(); }
    @Override public PackLocationInfo location() { return delegate.location(); }
    @Override public IoSupplier<InputStream> getRootResource(String... path) { return delegate.getRootResource(path); }
    @Override public <T> T getMetadataSection(MetadataSectionType<T> type) throws IOException { return delegate.getMetadataSection(type); }
    @Override public void close() { delegate.close(); }
}
