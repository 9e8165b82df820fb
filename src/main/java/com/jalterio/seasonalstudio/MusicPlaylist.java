/*
 * Picks the next music track at random while avoiding the current one.
 */
package com.jalterio.seasonalstudio;

import java.util.List;
import java.util.random.RandomGenerator;

final class MusicPlaylist {
    private MusicPlaylist() { }

    /**
     * Returns null for an empty list; tracks keyed current are excluded, but a lone playing track
     * is still returned.
     */
    static ThemeCatalog.Track choose(List<ThemeCatalog.Track> enabled, String current, RandomGenerator random) {
        if (enabled.isEmpty()) return null;
        final List<ThemeCatalog.Track> choices = enabled.stream()
                .filter(track -> !track.key().equals(current))
                .toList();
        final List<ThemeCatalog.Track> candidates = choices.isEmpty() ? enabled : choices;
        return candidates.get(random.nextInt(candidates.size()));
    }
}
