/*
 * Replaces the music manager's song start with a seasonal one that honours Music: Off, and answers
 * skip and current-track requests through MusicControl. Each start is cancelled at its head and
 * rebuilt from the instance SeasonClient builds for the requested music's sound event, and that
 * instance becomes the manager's current music.
 */
package com.jalterio.seasonalstudio.mixin;

import com.jalterio.seasonalstudio.MusicControl;
import com.jalterio.seasonalstudio.SeasonClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.Music;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MusicManager.class)
public abstract class MusicManagerMixin implements MusicControl {
    @Shadow
    private SoundInstance currentMusic;

    @Shadow
    private int nextSongDelay;

    @Shadow
    public abstract void startPlaying(Music music);

    @Shadow
    public abstract void stopPlaying();

    // Music: Off starts nothing; otherwise the seasonal track is chosen for the music that starts.
    @Inject(method = "startPlaying", at = @At("HEAD"), cancellable = true)
    private void seasonalstudio$start(Music music, CallbackInfo ci) {
        // The start is cancelled before the off check, so when music is off the manager's own
        // instance is never made either.
        ci.cancel();
        if (SeasonClient.get().musicOff()) return;
        this.currentMusic = SeasonClient.get().musicInstance(music.sound().value());
        Minecraft.getInstance().getSoundManager().play(this.currentMusic);
        // This keeps the manager's tick from starting another song while this one is current.
        this.nextSongDelay = Integer.MAX_VALUE;
    }

    @Override
    public void seasonalstudio$skip(Music nextMusic) {
        stopPlaying();
        // The start goes through the hook above, so the next song is also seasonal and Music: Off
        // still applies.
        startPlaying(nextMusic);
    }

    @Override
    public Identifier seasonalstudio$currentTrack() {
        // getSound() stays null until play resolves the instance, so an unresolved track also
        // reads as none.
        return this.currentMusic == null || this.currentMusic.getSound() == null ? null : this.currentMusic.getSound().getLocation();
    }
}
