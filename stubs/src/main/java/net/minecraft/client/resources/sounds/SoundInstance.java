// Stand-in for Minecraft's playing sound: the event that it plays and the sound chosen from it.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    Identifier getLocation();
    SoundSource getSource();
    Sound getSound();
    WeighedSoundEvents resolve(SoundManager manager);
}
