// Stand-in for Minecraft's music manager: starts the situational music a while after the last song ended.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.Music;

public class MusicManager {
    private static final int DELAY = 20;
    private final Minecraft minecraft;
    private SoundInstance currentMusic;
    private int nextSongDelay = DELAY;

    public MusicManager(Minecraft minecraft) { this.minecraft = minecraft; }

    public void tick() {
        if (currentMusic != null && !minecraft.getSoundManager().isActive(currentMusic)) {
            currentMusic = null;
            // The wait is always DELAY ticks, unlike Minecraft, which picks a random delay between
            // the music's minimum and maximum delays.
            nextSongDelay = Math.min(nextSongDelay, DELAY);
        }
        if (currentMusic == null && nextSongDelay-- <= 0) startPlaying(minecraft.getSituationalMusic());
    }

    public void startPlaying(Music music) {
        currentMusic = SimpleSoundInstance.forMusic(music.sound().value());
        minecraft.getSoundManager().play(currentMusic);
        nextSongDelay = Integer.MAX_VALUE;
    }

    public void stopPlaying() {
        if (currentMusic != null) minecraft.getSoundManager().stop(currentMusic);
        currentMusic = null;
        nextSongDelay = DELAY;
    }
}
