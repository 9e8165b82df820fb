/*
 * Keeps one client resource pack for each non-vanilla season and category under the config folder,
 * and turns those that hold files into game packs. initialize installs the bundled themes and
 * writes each folder's pack.mcmeta for the running pack format. discover builds a pack for every
 * folder with content and wraps its resources in FilteredThemeResources, which filters them
 * against that folder's catalog and a copy of the current selection. entries and discover both
 * store the catalogs they scan in a shared map, and enabledTracks reads the music catalog from it,
 * so it returns nothing until one of them has scanned that season. The selection and the catalog
 * map are only touched inside synchronized methods.
 */
package com.jalterio.seasonalstudio;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackMetadataResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.metadata.pack.PackFormat;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;

public final class ThemePacks {
    /**
     * Every pack id starts with this prefix, for example id(season, "mobs") gives
     * "seasonalstudio/" plus the season id plus "/mobs".
     */
    public static final String PREFIX = "seasonalstudio/";
    /**
     * These names serve both as folder names and as the last part of pack ids, and their order
     * sets the order of entries and of discovered packs within a season.
     */
    public static final List<String> CATEGORIES = List.of("mobs", "items", "scenery", "music");
    private final Path root;

    /**
     * Each discover call copies this again for every pack it builds, so later changes to the
     * selection only reach packs built after the change.
     */
    private SeasonSettings selection = new SeasonSettings();
    /**
     * Maps each season to its categories and the catalog scanned last for each, and every rescan
     * replaces the earlier catalog.
     */
    private final Map<Season, Map<String, ThemeCatalog>> catalogs = new EnumMap<>(Season.class);

    public synchronized void useSettings(SeasonSettings settings) {
        selection = settings.copy();
    }

    /**
     * Rescans every category folder on each call, so newly added files show up. An IOException
     * stops the loop, but catalogs already stored for earlier categories stay replaced.
     */
    public synchronized List<ThemeCatalog.Entry> entries(Season season) throws IOException {
        List<ThemeCatalog.Entry> result = new ArrayList<>();
        for (String category : CATEGORIES) {
            ThemeCatalog catalog = ThemeCatalog.scan(directory(season, category), season, category);
            catalogs.computeIfAbsent(season, ignored -> new LinkedHashMap<>()).put(category, catalog);
            result.addAll(catalog.entries());
        }
        return result;
    }

    public synchronized List<ThemeCatalog.Track> enabledTracks(SeasonSettings settings) {
        // A season that was never scanned, or a music folder that discover skipped for lack of
        // content, gives a null catalog and an empty list.
        ThemeCatalog catalog = catalogs.getOrDefault(settings.season, Map.of()).get("music");
        return catalog == null ? List.of() : catalog.enabledTracks(settings);
    }

    public ThemePacks(Path config) {
        // Themes live under "<config>/seasonal-studio/themes/<season id>/<category>".
        this.root = config.resolve("seasonal-studio/themes");
    }

    /**
     * Bundled themes are installed first, and the pack.mcmeta files are rewritten on every run, so
     * they always match the running game version.
     */
    public void initialize() throws IOException {
        BundledThemes.install(root);
        PackFormat format = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES);
        for (Season season : Season.values()) {
            if (season == Season.VANILLA) continue;
            for (String category : CATEGORIES) {
                Path dir = directory(season, category);
                // Creating assets here makes sure every folder exists, but hasContent still treats
                // a folder as empty until it holds a regular file.
                Files.createDirectories(dir.resolve("assets"));
                JsonArray version = new JsonArray();
                version.add(format.major());
                version.add(format.minor());
                JsonObject pack = new JsonObject();
                pack.addProperty("description", "Seasonal Studio: " + season.label() + " / " + category);
                pack.add("min_format", version);
                // min_format and max_format are equal, so each pack declares exactly the running
                // format. The second property gets a copy so the two do not share one array
                // object.
                pack.add("max_format", version.deepCopy());
                JsonObject metadata = new JsonObject();
                metadata.add("pack", pack);
                Files.writeString(dir.resolve("pack.mcmeta"), metadata.toString());
            }
        }
    }

    public Path directory(Season season, String category) {
        return root.resolve(season.id()).resolve(category);
    }

    public String id(Season season, String category) {
        return PREFIX + season.id() + "/" + category;
    }

    public boolean hasContent(Season season, String category) {
        // VANILLA never has a folder written by initialize, so it never gets a pack.
        if (season == Season.VANILLA) return false;
        Path assets = directory(season, category).resolve("assets");
        if (!Files.isDirectory(assets)) return false;
        try (Stream<Path> paths = Files.walk(assets)) {
            // Files whose names start with "." do not count, so a folder holding only ".gitkeep"
            // is empty. A walk failure also counts as empty, so discover skips that folder instead
            // of failing.
            return paths.anyMatch(p -> Files.isRegularFile(p) && !p.getFileName().toString().startsWith("."));
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized Map<String, Pack> discover() {
        Map<String, Pack> result = new LinkedHashMap<>();
        for (Season season : Season.values()) {
            for (String category : CATEGORIES) {
                if (!hasContent(season, category)) continue;
                String id = id(season, category);
                PackLocationInfo location = new PackLocationInfo(
                        id, Component.literal("Seasonal Studio: " + season.label() + " / " + category),
                        PackSource.BUILT_IN, Optional.empty());
                ThemeCatalog catalog;
                try {
                    catalog = ThemeCatalog.scan(directory(season, category), season, category);
                } catch (IOException e) {
                    SeasonClient.LOGGER.error("Could not index seasonal content", e);
                    // A failed scan skips only this category, and the other packs are still
                    // discovered.
                    continue;
                }
                catalogs.computeIfAbsent(season, ignored -> new LinkedHashMap<>()).put(category, catalog);
                PathPackResources.PathResourcesSupplier source =
                        new PathPackResources.PathResourcesSupplier(directory(season, category));
                // Resources are filtered against the selection as it was when the pack was discovered
                SeasonSettings snapshot = selection.copy();
                // Metadata passes through unchanged, while each resource set is wrapped so it is
                // filtered by this pack's catalog and selection copy.
                Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
                    @Override
                    public PackMetadataResources openMetadata(PackLocationInfo info) {
                        return source.openMetadata(info);
                    }

                    @Override
                    public Stream<PackResources> openResources(PackLocationInfo info, Pack.Metadata metadata) {
                        return source.openResources(info, metadata)
                                .map(resource -> new FilteredThemeResources(resource, catalog, snapshot));
                    }
                };
                // The pack is not required, goes to the top by default and is not fixed in
                // position. A null result leaves it out of the map.
                Pack pack = Pack.readMetaAndCreate(location, supplier, PackType.CLIENT_RESOURCES,
                        new PackSelectionConfig(false, Pack.Position.TOP, false));
                if (pack != null) {
                    result.put(id, pack);
                }
            }
        }
        return result;
    }

    /**
     * Maps settings to the ids of the wanted packs, in the order mobs, items, scenery, music, for
     * example a season with only mobs and seasonal music gives two ids. VANILLA gives an empty
     * list, and an id may name a pack that discover skipped.
     */
    public List<String> desired(SeasonSettings settings) {
        List<String> ids = new ArrayList<>();
        if (settings.season == Season.VANILLA) return ids;
        if (settings.mobs) ids.add(id(settings.season, "mobs"));
        if (settings.items) ids.add(id(settings.season, "items"));
        if (settings.scenery) ids.add(id(settings.season, "scenery"));
        if (settings.music == SeasonSettings.Music.SEASONAL) ids.add(id(settings.season, "music"));
        return ids;
    }
}
