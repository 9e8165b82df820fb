package com.jalterio.seasonalstudio;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Music that keeps the seasonal pool as its location, so the music manager knows it, and plays the chosen track's own event. */
public final class SeasonalMusicSound extends SimpleSoundInstance {
    private final Identifier track;

    public SeasonalMusicSound(SoundEvent pool, Identifier track) {
        super(pool.location(), SoundSource.MUSIC);
        this.track = track;
    }

    @Override
    public WeighedSoundEvents resolve(SoundManager manager) {
        WeighedSoundEvents events = manager.getSoundEvent(track);
        sound = events == null ? null : events.getSound(random);
        return events;
    }
}
