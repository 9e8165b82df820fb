/*
 * Holds a mutable set of theme choices: the season, three feature toggles, a music mode, and
 * per-season sets of string keys in vanillaOverrides keyed by Season.id(). The two vanilla methods
 * read and edit that map, copy duplicates it with new sets, and normalize replaces null fields and
 * drops blank keys, empty sets, and ids that match no season.
 */
package com.jalterio.seasonalstudio;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class SeasonSettings {
    public enum Music { SEASONAL, VANILLA, OFF }

    public Season season = Season.VANILLA;
    public boolean mobs = true;
    public boolean items = true;
    public boolean scenery = true;
    public Music music = Music.SEASONAL;
    public Map<String, Set<String>> vanillaOverrides = new LinkedHashMap<>();

    public boolean vanilla(Season theme, String key) {
        // Both an absent season id and an absent key give false.
        return vanillaOverrides.getOrDefault(theme.id(), Set.of()).contains(key);
    }

    public void vanilla(Season theme, String key, boolean enabled) {
        if (enabled) {
            // The set is created on first use; adding a key that is already present changes
            // nothing.
            vanillaOverrides.computeIfAbsent(theme.id(), ignored -> new LinkedHashSet<>()).add(key);
        } else {
            Set<String> values = vanillaOverrides.get(theme.id());
            if (values != null) {
                values.remove(key);
                // Removing the last key also removes the map entry, so no empty sets remain,
                // matching what normalize produces.
                if (values.isEmpty()) vanillaOverrides.remove(theme.id());
            }
        }
    }

    public SeasonSettings copy() {
        SeasonSettings result = new SeasonSettings();
        result.season = season;
        result.mobs = mobs;
        result.items = items;
        result.scenery = scenery;
        result.music = music;
        // Each season gets a new set, so edits to the copy's sets leave this instance's sets
        // untouched.
        vanillaOverrides.forEach((key, value) -> result.vanillaOverrides.put(key, new LinkedHashSet<>(value)));
        return result;
    }

    public void normalize() {
        if (season == null) season = Season.VANILLA;
        if (music == null) music = Music.SEASONAL;
        if (vanillaOverrides == null) vanillaOverrides = new LinkedHashMap<>();
        // Rebuilt in Season.values() order, so ids not produced by any season are dropped and null
        // sets are skipped.
        LinkedHashMap<String, Set<String>> clean = new LinkedHashMap<>();
        for (Season theme : Season.values()) {
            Set<String> values = vanillaOverrides.get(theme.id());
            if (values == null) continue;
            LinkedHashSet<String> keys = new LinkedHashSet<>();
            for (String key : values) {
                // Null and whitespace-only keys are dropped: {" ", "x"} becomes {"x"}, and a set
                // left empty loses its entry.
                if (key != null && !key.isBlank()) keys.add(key);
            }
            if (!keys.isEmpty()) clean.put(theme.id(), keys);
        }
        vanillaOverrides = clean;
    }
}
