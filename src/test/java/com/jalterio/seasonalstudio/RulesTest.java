package com.jalterio.seasonalstudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on, in the classes that touch no game type. */
class RulesTest {
    @TempDir
    Path folder;

    private ThemeCatalog catalog(String section, String... files) throws IOException {
        for (int i = 0; i < files.length; i += 2) {
            Path file = folder.resolve(section + "/assets/minecraft/" + files[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, files[i + 1]);
        }
        return ThemeCatalog.scan(folder.resolve(section), Season.WINTER, section);
    }

    @Test
    void entriesTakeCanonicalNames() throws IOException {
        ThemeCatalog catalog = catalog("mobs", "textures/entity/chest/normal.png", "", "textures/entity/chest/trapped_left.png", "",
                "textures/entity/chest/ender.png", "", "textures/entity/shulker/shulker_red.png", "", "textures/entity/shulker/spark.png", "", "textures/block/shulker_box.png", "",
                "textures/entity/banner/creeper.png", "", "textures/entity/banner/base.png", "", "textures/block/oak_door_top.png", "",
                "textures/block/furnace_front_on.png", "", "textures/entity/sheep/sheep_wool.png", "");
        assertEquals(List.of("mobs/banners", "mobs/chest", "mobs/ender_chest", "mobs/furnace", "mobs/oak_door", "mobs/sheep", "shared/shulkers", "mobs/spark", "mobs/trapped_chest"),
                catalog.entries().stream().map(ThemeCatalog.Entry::key).toList());
        assertEquals("oak_fence_gate", ThemeCatalog.canonical("oak_fence_gate_wall_open"));
        assertEquals("red_stained_glass", ThemeCatalog.canonical("red_stained_glass_pane_top"));
    }

    @Test
    void anEntryOwnsTheFilesThatItsModelsReference() throws IOException {
        ThemeCatalog catalog = catalog("scenery", "models/block/azalea_leaves.json", "{\"parent\": \"item/snowy\", \"textures\": {\"all\": \"minecraft:block/seasonalstudio/frost\"}}",
                "models/item/snowy.json", "{\"textures\": {\"particle\": \"block/seasonalstudio/frost\"}}", "models/block/birch_leaves.json", "{\"textures\": {\"all\": \"block/seasonalstudio/frost\"}}",
                "textures/block/seasonalstudio/frost.png", "", "textures/block/seasonalstudio/frost.png.mcmeta", "{}");
        SeasonSettings settings = new SeasonSettings();
        settings.vanilla(Season.WINTER, "scenery/azalea_leaves", true);
        assertFalse(catalog.allows("minecraft:models/block/azalea_leaves.json", settings));
        assertFalse(catalog.allows("minecraft:models/item/snowy.json", settings));
        assertTrue(catalog.allows("minecraft:textures/block/seasonalstudio/frost.png.mcmeta", settings));
        settings.vanilla(Season.WINTER, "scenery/birch_leaves", true);
        assertFalse(catalog.allows("minecraft:textures/block/seasonalstudio/frost.png", settings));
        assertFalse(catalog.allows("minecraft:textures/block/seasonalstudio/frost.png.mcmeta", settings));
        assertTrue(catalog.allows("minecraft:textures/block/other.png", settings));
    }

    @Test
    void soundDefinitionKeepsOnlyEnabledTracks() throws IOException {
        ThemeCatalog catalog = catalog("music", "sounds.json", "{\"music.winter\": {\"replace\": true, \"sounds\": [\"winter/a\", {\"name\": \"winter/b\", \"weight\": 2}]}, \"other\": {\"sounds\": []}}");
        SeasonSettings settings = new SeasonSettings();
        settings.vanilla(Season.WINTER, "music/minecraft:winter/a", true);
        JsonObject sounds = JsonParser.parseString(new String(catalog.soundDefinition("minecraft:sounds.json", settings), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("{\"replace\":true,\"sounds\":[{\"name\":\"winter/b\",\"weight\":2}]}", sounds.get("music.winter").toString());
        assertEquals("{\"replace\":true,\"sounds\":[{\"name\":\"winter/b\",\"weight\":2}]}", sounds.get("seasonalstudio.track.winter.1").toString());
        assertFalse(sounds.has("seasonalstudio.track.winter.0"));
        assertTrue(sounds.has("other"));
        assertNull(catalog.soundDefinition("minecraft:other.json", settings));
    }

    @Test
    void normalizeRepairsMissingAndEmptyValues() {
        SeasonSettings settings = new SeasonSettings();
        settings.season = null;
        settings.music = null;
        settings.vanillaOverrides = new LinkedHashMap<>();
        settings.vanillaOverrides.put("winter", new HashSet<>(Arrays.asList(" ", null, "items/apple")));
        settings.vanillaOverrides.put("spring", new HashSet<>(Set.of("")));
        settings.vanillaOverrides.put("monsoon", Set.of("items/apple"));
        settings.normalize();
        assertEquals(Season.VANILLA, settings.season);
        assertEquals(SeasonSettings.Music.SEASONAL, settings.music);
        assertEquals("{winter=[items/apple]}", settings.vanillaOverrides.toString());
    }

    @Test
    void unreadableSettingsAreKeptAsideAndDefaultsLoad() throws IOException {
        Files.writeString(folder.resolve("seasonal-studio.json"), "{\"season\": ");
        SeasonSettings settings = new SettingsStore(folder).load();
        assertEquals(Season.VANILLA, settings.season);
        try (var files = Files.list(folder)) {
            assertTrue(files.anyMatch(file -> file.getFileName().toString().startsWith("seasonal-studio.json.invalid-")));
        }
    }

    private static ByteArrayInputStream zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    void bundledThemesKeepEditedFilesAndRefuseEntriesOutsideTheFolder() throws IOException {
        Path themes = folder.resolve("themes");
        BundledThemes.install(themes);
        Path leaves = themes.resolve("winter/scenery/assets/minecraft/models/block/azalea_leaves.json");
        Files.writeString(leaves, "{\"edited\": true}");
        BundledThemes.install(themes);
        assertEquals("{\"edited\": true}", Files.readString(leaves));
        assertThrows(IOException.class, () -> BundledThemes.install(zip("winter/../../outside.json", "{}"), themes));
        assertFalse(Files.exists(folder.resolve("outside.json")));
    }
}
