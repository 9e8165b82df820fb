/*
 * Indexes one season-and-category theme folder so that textures, models and soundtrack tracks can
 * be switched back to vanilla one entry at a time. scan walks the assets tree into namespace:path
 * ids and groups asset files under user-facing entries. It also follows string references inside
 * JSON models, so dependent files share their owner's entries. allows then answers, per file id,
 * whether the settings still enable any entry owning it. soundDefinition rewrites a sounds.json so
 * the season's music event lists only enabled tracks. All state is built during scan and only read
 * afterwards.
 */
package com.jalterio.seasonalstudio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class ThemeCatalog {
    /**
     * Entry is one toggleable item shown to the user. Track is one soundtrack sound, with the
     * event it is played through and its original JSON sound definition.
     */
    public record Entry(String key, String label, String category) {}
    public record Track(String key, String label, String sound, String event, JsonElement definition) {}

    private final Season season;
    private final String category;
    /**
     * files maps each namespace:path id to its file on disk, in sorted path order. owners maps a
     * file id to the entry keys that claim it, and sounds keeps each parsed sounds.json by id.
     */
    private final Map<String, Path> files = new LinkedHashMap<>();
    private final Map<String, Set<String>> owners = new HashMap<>();
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final List<Track> tracks = new ArrayList<>();
    private final Map<String, JsonObject> sounds = new HashMap<>();

    private ThemeCatalog(Season season, String category) { this.season = season; this.category = category; }

    public static ThemeCatalog scan(Path directory, Season season, String category) throws IOException {
        ThemeCatalog catalog = new ThemeCatalog(season, category);
        Path assets = directory.resolve("assets"); if (!Files.isDirectory(assets)) return catalog;
        try (Stream<Path> paths = Files.walk(assets)) {
            // Sorting makes entry insertion order and file ownership independent of the order in
            // which the walk returns paths.
            for (Path path : paths.filter(Files::isRegularFile).sorted().toList()) {
                String relative = assets.relativize(path).toString().replace('\\', '/');
                int separator = relative.indexOf('/');
                // The first directory below assets is the namespace:
                // assets/example/textures/block/x.png becomes example:textures/block/x.png. Files
                // directly inside assets have no namespace and are skipped.
                if (separator > 0) catalog.files.put(relative.substring(0, separator) + ":" + relative.substring(separator + 1), path);
            }
        }
        for (String id : catalog.files.keySet()) {
            String path = id.substring(id.indexOf(':') + 1);
            // A music catalog only reads sounds.json files; its entries and ownership come from
            // readMusic.
            if (category.equals("music")) { if (path.equals("sounds.json")) catalog.readMusic(id); continue; }
            String name = null;
            if (path.startsWith("models/block/") && path.endsWith(".json")) name = stem(path);
            else if (path.startsWith("optifine/cem/") && (path.endsWith(".jem") || path.endsWith(".properties"))) name = stem(path);
            else if (path.startsWith("textures/") && path.endsWith(".png") && !path.contains("/seasonalstudio/")) {
                name = stem(path);
                // All banner textures share one entry.
                if (path.startsWith("textures/entity/banner/")) name = "banners";
                // Chest textures are grouped by name prefix into trapped, ender and plain chest
                // entries.
                if (path.startsWith("textures/entity/chest/")) name = name.startsWith("trapped") ? "trapped_chest" : name.startsWith("ender") ? "ender_chest" : "chest";
                // Shulker textures are renamed to block names, so shulker_red becomes
                // red_shulker_box, which canonical then folds into the shared shulker entry.
                if (path.startsWith("textures/entity/shulker/")) name = name.equals("shulker") ? "shulker_box" : name.startsWith("shulker_") ? name.substring("shulker_".length()) + "_shulker_box" : name;
            }
            if (name != null) {
                name = canonical(name);
                // Shulkers and boxes use a key outside any category, so every category produces
                // the same key for them.
                String key = name.equals("shulkers_and_boxes") ? "shared/shulkers" : category + "/" + name;
                catalog.entries.putIfAbsent(key, new Entry(key, name.equals("shulkers_and_boxes") ? "Shulkers & boxes" : title(name), category));
                // Each claimed file starts a fresh visiting set, so a dependency reachable from
                // several entries is owned by all of them.
                catalog.own(id, key, new HashSet<>());
            }
        }
        return catalog;
    }

    /**
     * Entries come back sorted by label, ignoring case, not in discovery order.
     */
    public List<Entry> entries() { return entries.values().stream().sorted(Comparator.comparing(Entry::label, String.CASE_INSENSITIVE_ORDER)).toList(); }
    public List<Track> tracks() { return List.copyOf(tracks); }
    /**
     * Tracks the settings have not switched back to vanilla, kept in discovery order.
     */
    public List<Track> enabledTracks(SeasonSettings settings) { return tracks.stream().filter(track -> !settings.vanilla(season, track.key())).toList(); }

    public boolean allows(String id, SeasonSettings settings) {
        // An .mcmeta file follows the asset it belongs to.
        String root = id.endsWith(".mcmeta") ? id.substring(0, id.length() - 7) : id;
        // Files that no entry claims are always allowed. Claimed files are allowed while at least
        // one owning entry is still enabled.
        Set<String> refs = owners.get(root);
        return refs == null || refs.stream().anyMatch(key -> !settings.vanilla(season, key));
    }

    /**
     * Returns null when id is not a parsed sounds.json, or when it has no music event for this
     * season.
     */
    public byte[] soundDefinition(String id, SeasonSettings settings) {
        JsonObject original = sounds.get(id); if (original == null) return null;
        JsonObject output = original.deepCopy();
        JsonObject event = original.getAsJsonObject("music." + season.id()); if (event == null) return null;
        JsonArray replacement = new JsonArray();
        String namespace = id.substring(0, id.indexOf(':'));
        // Only tracks whose event lives in this file's namespace are written here. Each one gets
        // its own event with replace set, and each also joins the replacement list.
        for (Track track : enabledTracks(settings)) {
            if (!track.event().startsWith(namespace + ":")) continue;
            replacement.add(track.definition().deepCopy());
            JsonObject trackEvent = new JsonObject(); trackEvent.addProperty("replace", true);
            JsonArray sounds = new JsonArray(); sounds.add(track.definition().deepCopy()); trackEvent.add("sounds", sounds);
            // The event key is written without its namespace: example:seasonalstudio.track.<id>.0
            // becomes seasonalstudio.track.<id>.0.
            output.add(track.event().substring(namespace.length() + 1), trackEvent);
        }
        // The season event keeps its other properties from the original, but its sounds list holds
        // only the enabled tracks, which may be none.
        JsonObject selection = event.deepCopy(); selection.add("sounds", replacement); output.add("music." + season.id(), selection);
        return output.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void readMusic(String id) throws IOException {
        JsonElement root = parse(files.get(id)); if (root == null || !root.isJsonObject()) return;
        JsonObject object = root.getAsJsonObject();
        // For autumn, a music.fall event is copied to music.autumn when only music.fall exists.
        if (season == Season.AUTUMN && !object.has("music.autumn") && object.has("music.fall")) object.add("music.autumn", object.get("music.fall").deepCopy());
        sounds.put(id, object);
        JsonObject event = object.getAsJsonObject("music." + season.id());
        if (event == null || !event.has("sounds") || !event.get("sounds").isJsonArray()) return;
        int index = 0;
        // Each string item, or object item with a name, becomes a track; other items are skipped
        // without using up an index. For example, "tracks/calm_1" in example:sounds.json gets key
        // music/example:tracks/calm_1, label Calm 1 and event example:seasonalstudio.track.<id>.0.
        // It owns example:sounds/tracks/calm_1.ogg when that file exists.
        for (JsonElement item : event.getAsJsonArray("sounds")) {
            String sound;
            if (item.isJsonPrimitive()) sound = item.getAsString();
            else if (item.isJsonObject() && item.getAsJsonObject().has("name")) sound = item.getAsJsonObject().get("name").getAsString();
            else continue;
            String namespace = id.substring(0, id.indexOf(':'));
            // Unqualified sound names take the namespace of the sounds.json.
            if (!sound.contains(":")) sound = namespace + ":" + sound;
            String key = "music/" + sound, label = title(stem(sound)), trackEvent = namespace + ":seasonalstudio.track." + season.id() + "." + index++;
            entries.putIfAbsent(key, new Entry(key, label, "music"));
            tracks.add(new Track(key, label, sound, trackEvent, item.deepCopy()));
            String[] soundParts = sound.split(":", 2);
            own(soundParts[0] + ":sounds/" + soundParts[1] + ".ogg", key, new HashSet<>());
        }
    }

    // Marks a file as owned by an entry and follows the references inside JSON-based model files.
    private void own(String id, String key, Set<String> visiting) throws IOException {
        // Ids not in this folder are ignored. The visiting set stops cycles and repeat visits
        // within one claim.
        if (!files.containsKey(id) || !visiting.add(id)) return;
        owners.computeIfAbsent(id, ignored -> new LinkedHashSet<>()).add(key);
        // Only JSON, JEM and JPM files are parsed for references; textures and .properties files
        // are owned as leaves.
        if (!id.endsWith(".json") && !id.endsWith(".jem") && !id.endsWith(".jpm")) return;
        JsonElement document = parse(files.get(id)); if (document != null) dependencies(document, id, key, visiting);
    }

    private void dependencies(JsonElement element, String owner, String key, Set<String> visiting) throws IOException {
        // Walks every value in the document, treating each string as a possible asset reference.
        if (element.isJsonObject()) for (var entry : element.getAsJsonObject().entrySet()) dependencies(entry.getValue(), owner, key, visiting);
        else if (element.isJsonArray()) for (JsonElement child : element.getAsJsonArray()) dependencies(child, owner, key, visiting);
        else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            // Strings starting with # are model texture variables, not asset paths.
            String value = element.getAsString(); if (value.startsWith("#")) return;
            String namespace = value.contains(":") ? value.substring(0, value.indexOf(':')) : owner.substring(0, owner.indexOf(':'));
            String path = value.contains(":") ? value.substring(value.indexOf(':') + 1) : value;
            // An unqualified value resolves in the owner's namespace and is tried as a raw path, a
            // texture and a model. For example, block/stone from example:models/block/x.json tries
            // example:block/stone, example:textures/block/stone.png and
            // example:models/block/stone.json. Only candidates present in files are claimed.
            for (String candidate : List.of(namespace + ":" + path, namespace + ":textures/" + path + ".png", namespace + ":models/" + path + ".json")) own(candidate, key, visiting);
            // Inside optifine/cem, unqualified values are also tried relative to the owning file's
            // directory.
            if (!value.contains(":") && owner.contains("optifine/cem/")) own(owner.substring(0, owner.lastIndexOf('/') + 1) + value, key, visiting);
        }
    }

    /**
     * Malformed JSON yields null instead of failing the scan. Errors opening the file still
     * propagate as IOException.
     */
    private static JsonElement parse(Path path) throws IOException {
        try (var reader = Files.newBufferedReader(path)) { return JsonParser.parseReader(reader); }
        catch (JsonParseException | IllegalStateException exception) { return null; }
    }

    private static String stem(String path) {
        // Last path segment without its final extension: textures/block/oak_log.png gives oak_log.
        String name = path.substring(path.lastIndexOf('/') + 1); int point = name.lastIndexOf('.');
        return point < 0 ? name : name.substring(0, point);
    }

    /**
     * Folds variant names into one entry name. Every shulker name becomes shulkers_and_boxes, and
     * workstation faces become the block, so furnace_front_on becomes furnace. Bed, door, gate,
     * fence and wall parts also become the block, so red_bed_head_top becomes red_bed.
     */
    static String canonical(String name) {
        if (name.equals("shulker") || name.equals("shulker_box") || name.endsWith("_shulker_box")) return "shulkers_and_boxes";
        if (name.startsWith("chiseled_bookshelf")) return "chiseled_bookshelf";
        for (String prefix : List.of("blast_furnace", "crafting_table", "smithing_table", "cartography_table", "fletching_table", "enchanting_table", "brewing_stand", "grindstone", "stonecutter", "composter", "furnace", "smoker", "barrel", "loom")) if (name.equals(prefix) || name.startsWith(prefix + "_")) return prefix;
        if (name.equals("slime_outer")) return "slime"; if (name.equals("sheep_wool")) return "sheep"; if (name.equals("campfire_off")) return "campfire";
        if (name.equals("glass_pane_top")) return "glass";
        // red_stained_glass_pane_top becomes red_stained_glass, so the pane shares the glass
        // block's entry.
        if (name.endsWith("_stained_glass_pane_top")) return name.substring(0, name.length() - "_pane_top".length());
        for (String pattern : List.of("(.+_bed)_(?:head|foot)_.+", "(.+_door)_(?:top|bottom)(?:_.+)?", "(.+_fence_gate)(?:_wall)?(?:_open)?", "(.+_fence)_(?:post|side|inventory)", "(.+_wall)_(?:post|side|side_tall|inventory)")) {
            var matcher = Pattern.compile(pattern).matcher(name); if (matcher.matches()) return matcher.group(1);
        }
        return name;
    }

    /**
     * Splits on underscores, hyphens and spaces and capitalises each word's first letter, leaving
     * the rest as is: oak_fence_gate gives Oak Fence Gate.
     */
    public static String title(String identifier) {
        StringBuilder label = new StringBuilder();
        for (String word : identifier.replace('_', ' ').replace('-', ' ').split(" +")) {
            if (word.isEmpty()) continue; if (!label.isEmpty()) label.append(' ');
            label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return label.toString();
    }
}
