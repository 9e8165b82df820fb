// Stand-in for Minecraft's sound event: its sounds, picked at random by weight.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents {
    private final List<Sound> sounds = new ArrayList<>();

    public void addSound(Sound sound) { sounds.add(sound); }
    public int getWeight() { return sounds.stream().mapToInt(Sound::weight).sum(); }

    public Sound getSound(RandomSource random) {
        int weight = getWeight();
        int pick = weight == 0 ? 0 : random.nextInt(weight);
        for (Sound sound : sounds) if ((pick -= sound.weight()) < 0) return sound;
        // This stub returns null where Minecraft returns its empty placeholder sound.
        return null;
    }
}
