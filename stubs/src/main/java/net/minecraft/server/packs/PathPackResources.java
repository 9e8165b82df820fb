// Stand-in for Minecraft's folder pack: serves the files under the folder's assets/ and reads its pack.mcmeta.
package net.minecraft.server.packs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.repository.KnownPack;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final PackLocationInfo location;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) { this.location = location; this.root = root; }

    private static IoSupplier<InputStream> file(Path path) { return Files.isRegularFile(path) ? () -> Files.newInputStream(path) : null; }

    /**
     * Ignores the PackType argument in this stub and always reads under assets/, whereas Minecraft
     * takes the folder from the type, such as data/ for server data.
     */
    @Override public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        return file(root.resolve("assets").resolve(id.namespace()).resolve(id.path()));
    }

    /**
     * Here too the type is ignored and only assets/ is listed, where Minecraft lists the type's
     * own folder.
     */
    @Override public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path base = root.resolve("assets").resolve(namespace);
        if (!Files.isDirectory(base.resolve(path))) return;
        try (Stream<Path> files = Files.walk(base.resolve(path))) {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList())
                output.accept(new Identifier(namespace, base.relativize(file).toString().replace('\\', '/')), file(file));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    @Override public Set<String> getNamespaces(PackType type) {
        try (Stream<Path> folders = Files.list(root.resolve("assets"))) {
            return folders.filter(Files::isDirectory).map(folder -> folder.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
        } catch (IOException exception) {
            return Set.of();
        }
    }

    @Override public String packId() { return location.id(); }
    @Override public Optional<KnownPack> knownPackInfo() { return location.knownPackInfo(); }
    @Override public PackLocationInfo location() { return location; }
    @Override public IoSupplier<InputStream> getRootResource(String... path) { return file(root.resolve(String.join("/", path))); }

    @Override public <T> T getMetadataSection(MetadataSectionType<T> type) throws IOException {
        IoSupplier<InputStream> metadata = getRootResource("pack.mcmeta");
        if (metadata == null) return null;
        try (Reader reader = new InputStreamReader(metadata.get(), StandardCharsets.UTF_8)) {
            JsonObject section = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject(type.name());
            return section == null ? null : type.reader().apply(section);
        }
    }

    @Override public void close() { }

    public record PathResourcesSupplier(Path content) implements Pack.ResourcesSupplier {
        @Override public PackMetadataResources openMetadata(PackLocationInfo info) { return new PathPackResources(info, content); }
        @Override public Stream<PackResources> openResources(PackLocationInfo info, Pack.Metadata metadata) { return Stream.of(new PathPackResources(info, content)); }
    }
}
