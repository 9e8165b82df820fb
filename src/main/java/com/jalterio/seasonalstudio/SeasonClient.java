/*
 * Client-side controller for seasonal themes. A lazily created singleton loads settings from the
 * game's config directory, hands them to ThemePacks, and gives callers copies of them. apply()
 * swaps the selected theme resource packs and reloads resources, then saves the settings on the
 * game thread. If any step fails, it rolls back both the packs and the settings. The applying flag
 * blocks a second apply, the shortcut screen and song skips while this is in progress. Music hooks
 * replace the situational music with the active season's pool event and pick a concrete track from
 * the enabled tracks.
 */
package com.jalterio.seasonalstudio;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.slf4j.Logger;

public final class SeasonClient {
    public static final Logger LOGGER = LogUtils.getLogger();
    private static SeasonClient instance;
    private final SettingsStore store;
    private final ThemePacks themes;
    private SeasonSettings settings;
    private KeyMapping shortcut;
    /**
     * True from the start of apply until its reload completes or its rollback finishes; it guards
     * against re-entry.
     */
    private boolean applying;
    /**
     * Key of the last chosen seasonal track, passed to MusicPlaylist.choose; cleared after a
     * successful apply.
     */
    private String lastTrack = "";

    /**
     * A failed load falls back to default settings, and a failed theme setup is only logged, so
     * construction continues either way.
     */
    private SeasonClient(Path config) {
        this.store = new SettingsStore(config);
        this.themes = new ThemePacks(config);
        try {
            this.settings = store.load();
        } catch (IOException exception) {
            LOGGER.error("Could not read Seasonal Studio settings", exception);
            this.settings = new SeasonSettings();
        }
        themes.useSettings(settings);
        try {
            themes.initialize();
        } catch (IOException exception) {
            LOGGER.error("Could not prepare Seasonal Studio themes", exception);
        }
    }

    /**
     * Synchronized so that only one instance is ever created; the config path is the game
     * directory plus "config".
     */
    public static synchronized SeasonClient get() {
        if (instance == null) {
            instance = new SeasonClient(Minecraft.getInstance().gameDirectory.toPath().resolve("config"));
        }
        return instance;
    }

    /**
     * Returns a copy, so callers can edit it freely; edits take effect only through apply.
     */
    public SeasonSettings settings() {
        return settings.copy();
    }

    public ThemePacks themes() {
        return themes;
    }

    public boolean musicOff() {
        return settings.music == SeasonSettings.Music.OFF;
    }

    public boolean applying() {
        return applying;
    }

    /**
     * Created on the first call with default key code 14; tick does nothing until this has been
     * called.
     */
    public KeyMapping shortcut() {
        if (shortcut == null) {
            shortcut = new KeyMapping("key.seasonalstudio.open", 14,
                    KeyMapping.Category.register(Identifier.fromNamespaceAndPath("seasonalstudio", "general")));
        }
        return shortcut;
    }

    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (shortcut == null) return;
        // Drains every queued press, but opens the screen only when no screen or overlay is shown
        // and nothing is being applied.
        while (shortcut.consumeClick()) {
            if (mc.gui.screen() == null && mc.gui.overlay() == null && !applying) open(null);
        }
    }

    public void open(Screen parent) {
        Minecraft.getInstance().gui.setScreen(new SeasonsScreen(parent));
    }

    public void selectPacks(PackRepository repository) {
        selectPacks(repository, settings);
    }

    /**
     * Keeps non-theme packs in their order and drops every id with the theme prefix. It then
     * appends the desired theme packs the repository reports as available, skipping the rest.
     * Example: [vanilla, prefix+winter] with prefix+spring desired and available becomes [vanilla,
     * prefix+spring].
     */
    private void selectPacks(PackRepository repository, SeasonSettings next) {
        ArrayList<String> selected = new ArrayList<>(repository.getSelectedIds());
        selected.removeIf(id -> id.startsWith(ThemePacks.PREFIX));
        for (String id : themes.desired(next)) if (repository.isAvailable(id)) selected.add(id);
        repository.setSelected(selected);
    }

    public CompletableFuture<Void> apply(SeasonSettings next) {
        Minecraft mc = Minecraft.getInstance();
        // A call during an apply fails at once without touching any state.
        if (applying) return CompletableFuture.failedFuture(new IllegalStateException("Already applying"));
        applying = true;
        SeasonSettings previous = settings.copy();
        PackRepository repo = mc.getResourcePackRepository();
        // Snapshot of the selection, restored on rollback.
        ArrayList<String> previousPacks = new ArrayList<>(repo.getSelectedIds());
        try {
            next.normalize();
            themes.useSettings(next);
            // Reloaded after useSettings so that availability is checked against the current pack
            // list.
            repo.reload();
            selectPacks(repo, next);
            // Stops the current music so an old-theme track does not keep playing.
            mc.getMusicManager().stopPlaying();
            mc.getSoundManager().stop(null, SoundSource.MUSIC);
            // Saving and committing run on the game thread after the reload; a save failure is
            // wrapped so it reaches the rollback below.
            return mc.reloadResourcePacks().thenRunAsync(() -> {
                try {
                    store.save(next);
                    settings = next.copy();
                    lastTrack = "";
                    applying = false;
                } catch (IOException exception) {
                    throw new CompletionException(exception);
                }
            }, mc).exceptionallyComposeAsync(error -> {
                settings = previous;
                themes.useSettings(previous);
                repo.reload();
                repo.setSelected(previousPacks);
                return mc.reloadResourcePacks().handleAsync((ignored, reloadError) -> {
                    applying = false;
                    if (reloadError != null) error.addSuppressed(reloadError);
                    throw new CompletionException(error);
                }, mc);
            }, mc);
        } catch (Exception exception) {
            settings = previous;
            themes.useSettings(previous);
            repo.reload();
            repo.setSelected(previousPacks);
            applying = false;
            return CompletableFuture.failedFuture(exception);
        }
    }

    public boolean skipSong() {
        if (applying || musicOff()) return false;
        Minecraft mc = Minecraft.getInstance();
        Music music = mc.getSituationalMusic();
        if (music == null) return false;
        ((MusicControl) mc.getMusicManager()).seasonalstudio$skip(music);
        return true;
    }

    /**
     * Prefers the label of the enabled track whose sound matches. Otherwise it titles the last
     * path segment, so "music/winter/snow_day" yields the title of "snow_day".
     */
    public String nowPlaying() {
        MusicControl music = (MusicControl) Minecraft.getInstance().getMusicManager();
        Identifier id = music.seasonalstudio$currentTrack();
        if (id == null) return "No song playing";
        for (ThemeCatalog.Track track : themes.enabledTracks(settings)) {
            if (track.sound().equals(id.toString())) return track.label();
        }
        return ThemeCatalog.title(id.getPath().substring(id.getPath().lastIndexOf('/') + 1));
    }

    public SimpleSoundInstance musicInstance(SoundEvent event) {
        Identifier pool = Identifier.fromNamespaceAndPath("seasonalstudio", "music." + settings.season.id());
        // Only the active season's pool event in SEASONAL mode is replaced; any other event plays
        // unchanged.
        if (settings.music != SeasonSettings.Music.SEASONAL || !event.location().equals(pool)) {
            return SimpleSoundInstance.forMusic(event);
        }
        SoundManager manager = Minecraft.getInstance().getSoundManager();
        // Drops tracks whose event is unregistered or has zero weight, so a missing pack never
        // yields a silent choice.
        List<ThemeCatalog.Track> tracks = themes.enabledTracks(settings).stream()
                .filter(track -> {
                    WeighedSoundEvents sound = manager.getSoundEvent(Identifier.parse(track.event()));
                    return sound != null && sound.getWeight() > 0;
                })
                .toList();
        if (tracks.isEmpty()) return SimpleSoundInstance.forMusic(event);
        ThemeCatalog.Track track = MusicPlaylist.choose(tracks, lastTrack, ThreadLocalRandom.current());
        lastTrack = track.key();
        return new SeasonalMusicSound(event, Identifier.parse(track.event()));
    }

    /**
     * Returns the original music for the vanilla season, non-seasonal mode, or a missing or
     * zero-weight pool. Otherwise it swaps in the pool event, keeping the original delays and
     * replace flag.
     */
    public Music seasonalMusic(Music original) {
        if (original == null || settings.season == Season.VANILLA
                || settings.music != SeasonSettings.Music.SEASONAL) return original;
        Identifier id = Identifier.fromNamespaceAndPath("seasonalstudio", "music." + settings.season.id());
        WeighedSoundEvents event = Minecraft.getInstance().getSoundManager().getSoundEvent(id);
        if (event == null || event.getWeight() == 0) return original;
        return new Music(Holder.direct(SoundEvent.createVariableRangeEvent(id)), original.minDelay(),
                original.maxDelay(), original.replaceCurrentMusic());
    }
}
