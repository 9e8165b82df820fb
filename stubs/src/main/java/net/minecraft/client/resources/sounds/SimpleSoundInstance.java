// Stand-in for Minecraft's simple sound: resolves its event to one of the event's sounds.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final SoundSource source;
    protected final RandomSource random = RandomSource.create();
    protected Sound sound;

    public SimpleSoundInstance(Identifier location, SoundSource source) { this.location = location; this.source = source; }

    public static SimpleSoundInstance forMusic(SoundEvent event) { return new SimpleSoundInstance(event.location(), SoundSource.MUSIC); }

    @Override public Identifier getLocation() { return location; }
    @Override public SoundSource getSource() { return source; }
    @Override public Sound getSound() { return sound; }

    @Override public WeighedSoundEvents resolve(SoundManager manager) {
        WeighedSoundEvents events = manager.getSoundEvent(location);
        // An unknown event leaves the sound null here, unlike Minecraft, which sets a shared empty
        // placeholder sound.
        sound = events == null ? null : events.getSound(random);
        return events;
    }
}
