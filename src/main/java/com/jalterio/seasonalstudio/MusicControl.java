package com.jalterio.seasonalstudio;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.Music;

/** Controls for skipping the current music track and reading which track is playing. */
public interface MusicControl {
    void seasonalstudio$skip(Music nextMusic);

    Identifier seasonalstudio$currentTrack();
}
