package com.jalterio.seasonalstudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.Launch;

/** Runs the mod in the stand-in game, through its metadata, mixins and classes, with the commands a player types. */
class GameTest {
    @TempDir
    Path game;

    private String play(String loader, String... commands) throws Exception {
        Path mod = game.resolve("mods/seasonalstudio");
        Files.createDirectories(mod.getParent());
        if (!Files.exists(mod)) Files.createSymbolicLink(mod, Path.of("target/classes").toAbsolutePath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launch.run(loader, game, new BufferedReader(new StringReader(String.join("\n", commands))), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    private Path theme(String section) { return game.resolve("config/seasonal-studio/themes/winter/" + section + "/assets"); }

    private void file(Path path, String content) throws IOException {
        Files.createDirectories(path.getParent());
        Files.writeString(path, content);
    }

    private void settings(String json) throws IOException { file(game.resolve("config/seasonal-studio.json"), json); }

    private void winterSongs() throws IOException {
        Path music = theme("music").resolve("seasonalstudio");
        file(music.resolve("sounds.json"), "{\"music.winter\": {\"sounds\": [\"winter/jingle_bells\", \"winter/silent_night\", {\"name\": \"winter/frosty\"}]}}");
        for (String song : List.of("jingle_bells", "silent_night", "frosty")) file(music.resolve("sounds/winter/" + song + ".ogg"), "OggS");
    }

    private static List<String> played(String output) {
        return output.lines().filter(line -> line.startsWith("Playing ")).map(line -> line.split(" ")[1]).toList();
    }

    private static int count(String output, String text) { return output.split(text, -1).length - 1; }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge"})
    void startInstallsThemesAndRegistersTheShortcut(String loader) throws Exception {
        String output = play(loader, "quit");
        assertTrue(output.contains("Key mapping registered: key.seasonalstudio.open (key 14"), output);
        assertTrue(Files.exists(theme("scenery").resolve("minecraft/models/block/azalea_leaves.json")));
        for (Season season : List.of(Season.SPRING, Season.SUMMER, Season.AUTUMN, Season.WINTER)) {
            for (String section : ThemePacks.CATEGORIES) {
                String metadata = Files.readString(game.resolve("config/seasonal-studio/themes/" + season.id() + "/" + section + "/pack.mcmeta"));
                assertTrue(metadata.contains("Seasonal Studio: " + season.label() + " / " + section), metadata);
            }
        }
    }

    @Test
    void optionsButtonOpensSeasonsAndStaysAtTheRightEdge() throws Exception {
        Path picture = game.resolve("seasons.png");
        String output = play("fabric", "options", "resize 900 400", "render", "click Seasons...", "render " + picture);
        assertTrue(output.contains("widget: [Seasons...] active at 814,6"), output);
        assertTrue(output.contains("Screen: Seasons") && output.contains("text: SEASONAL STUDIO") && output.contains("widget: [Winter] active"), output);
        assertTrue(Files.size(picture) > 0);
    }

    @Test
    void shortcutOpensSeasonsOnlyWhenNoScreenIsOpen() throws Exception {
        String output = play("fabric", "key 14", "key 14", "tick", "options", "key 14", "tick");
        assertEquals(1, count(output, "Screen: Seasons"), output);
        assertTrue(output.endsWith("Screen: Options\n"), output);
    }

    @Test
    void applySelectsTheSeasonsPacksAndTheNextStartKeepsThem() throws Exception {
        file(theme("items").resolve("minecraft/textures/item/apple.png"), "png");
        file(theme("mobs").resolve("minecraft/textures/entity/cow/cow.png"), "png");
        String output = play("fabric", "options", "click Seasons...", "click Winter", "click Items", "click Music", "click Apply", "tick");
        String reload = output.substring(output.lastIndexOf("Reloading resources"));
        assertTrue(reload.contains("Pack seasonalstudio/winter/mobs") && reload.contains("Pack seasonalstudio/winter/scenery"), output);
        assertFalse(reload.contains("winter/items") || reload.contains("winter/music"), output);
        String saved = Files.readString(game.resolve("config/seasonal-studio.json"));
        assertTrue(saved.contains("\"season\": \"WINTER\"") && saved.contains("\"items\": false") && saved.contains("\"music\": \"VANILLA\""), saved);
        assertTrue(output.endsWith("Screen: Options\n"), output);

        output = play("forge", "options", "click Seasons...", "click Spring", "click Cancel");
        assertTrue(output.contains("Pack seasonalstudio/winter/mobs"), output);
        assertEquals(1, count(output, "Reloading resources"), output);
        assertEquals(saved, Files.readString(game.resolve("config/seasonal-studio.json")));
    }

    @Test
    void customizedEntryIsNoLongerServedAfterApply() throws Exception {
        Path items = theme("items").resolve("minecraft/textures/item");
        for (int i = 0; i < 9; i++) file(items.resolve("stick_" + i + ".png"), "png");
        file(items.resolve("apple.png"), "png");
        file(items.resolve("apple.png.mcmeta"), "{}");
        String output = play("fabric", "key 14", "tick", "click Winter", "click Customize", "click Items", "render", "click >", "render",
                "click Shown: Vanilla", "render", "click Shown: Seasonal", "type apple", "click Apple", "render", "click Back", "click Apply", "tick");
        assertTrue(output.contains("widget: [[Items]]") && output.contains("text: 1 / 2   (10)") && output.contains("text: 2 / 2   (10)"), output);
        assertTrue(output.contains("widget: [Stick 8  :  Vanilla]") && output.contains("widget: [Apple  :  Vanilla]"), output);
        assertTrue(output.contains("text: 1 / 1   (1)"), output);
        String reload = output.substring(output.lastIndexOf("Reloading resources"));
        assertFalse(reload.contains("item/apple.png"), reload);
        assertTrue(reload.contains("minecraft:textures/item/stick_0.png"), reload);
    }

    @Test
    void musicFollowsTheMusicSetting() throws Exception {
        winterSongs();
        settings("{\"season\": \"WINTER\", \"vanillaOverrides\": {\"winter\": [\"music/seasonalstudio:winter/frosty\"]}}");
        List<String> songs = played(play("fabric", "tick 2500"));
        assertTrue(songs.size() >= 10, songs.toString());
        for (int i = 0; i < songs.size(); i++) {
            assertTrue(songs.get(i).matches("seasonalstudio:sounds/winter/(jingle_bells|silent_night)\\.ogg"), songs.toString());
            if (i > 0) assertNotEquals(songs.get(i - 1), songs.get(i), songs.toString());
        }
        assertEquals(1, played(play("fabric", "tick 230")).size());
        settings("{\"season\": \"WINTER\", \"music\": \"VANILLA\"}");
        assertTrue(played(play("fabric", "tick 500")).stream().allMatch(song -> song.startsWith("minecraft:sounds/music/menu/")));
        settings("{\"season\": \"WINTER\", \"music\": \"OFF\"}");
        assertEquals(List.of(), played(play("fabric", "tick 500")));
    }

    @Test
    void skipSongChangesTheSongAndThePlayingLineNamesIt() throws Exception {
        winterSongs();
        settings("{\"season\": \"WINTER\"}");
        String output = play("fabric", "tick 30", "key 14", "tick", "click Skip song", "render");
        List<String> songs = played(output);
        assertEquals(2, songs.size(), output);
        assertNotEquals(songs.get(0), songs.get(1));
        assertTrue(output.contains("Stopped " + songs.get(0)), output);
        Matcher song = Pattern.compile("winter/(\\w+)\\.ogg").matcher(songs.get(1));
        assertTrue(song.find() && output.contains("text: Playing: " + ThemeCatalog.title(song.group(1))), output);
    }

    @Test
    void failedApplyRestoresThePreviousPacksAndSettings() throws Exception {
        file(game.resolve("config/seasonal-studio.json/locked"), "");
        String output = play("fabric", "key 14", "tick", "click Winter", "click Apply", "tick", "render");
        String reload = output.substring(output.lastIndexOf("Reloading resources"));
        assertEquals(3, count(output, "Reloading resources"), output);
        assertFalse(reload.contains("Pack "), output);
        assertTrue(reload.contains("text: Could not apply. Previous settings restored.") && reload.contains("widget: [Winter] active"), output);
    }
}
