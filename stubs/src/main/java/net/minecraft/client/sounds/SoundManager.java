// Stand-in for Minecraft's sound engine: no audio; a sound plays for a fixed number of ticks, and playing logs its file.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public static final int LENGTH = 200;
    private final Minecraft minecraft;
    private final Map<Identifier, WeighedSoundEvents> events = new HashMap<>();
    private final Map<SoundInstance, Integer> playing = new LinkedHashMap<>();
    private List<PackResources> packs = List.of();

    public SoundManager(Minecraft minecraft) { this.minecraft = minecraft; }

    public WeighedSoundEvents getSoundEvent(Identifier id) { return events.get(id); }
    public boolean isActive(SoundInstance sound) { return playing.containsKey(sound); }

    public void play(SoundInstance sound) {
        sound.resolve(this);
        if (sound.getSound() == null) {
            minecraft.log("No sound for " + sound.getLocation());
            return;
        }
        Identifier file = sound.getSound().getPath();
        String source = packs.stream().filter(pack -> pack.getResource(PackType.CLIENT_RESOURCES, file) != null)
                .map(pack -> "served by " + pack.packId()).findFirst().orElse("served by no pack");
        minecraft.log("Playing " + file + " (" + source + ")");
        playing.put(sound, LENGTH);
    }

    public void stop(SoundInstance sound) { stop(playing -> playing == sound); }

    public void stop(Identifier id, SoundSource source) {
        stop(sound -> (id == null || id.equals(sound.getLocation())) && (source == null || source == sound.getSource()));
    }

    private void stop(Predicate<SoundInstance> which) {
        for (SoundInstance sound : List.copyOf(playing.keySet())) {
            if (!which.test(sound)) continue;
            playing.remove(sound);
            minecraft.log("Stopped " + sound.getSound().getPath());
        }
    }

    public void tick() {
        playing.replaceAll((sound, ticks) -> ticks - 1);
        playing.values().removeIf(ticks -> ticks <= 0);
    }

    /** Builds the sound events from the game's own sounds.json, then from each pack's, bottom pack first. */
    public void reload(List<PackResources> topFirst) throws IOException {
        packs = topFirst;
        events.clear();
        read("minecraft", SoundManager.class.getResourceAsStream("/assets/minecraft/sounds.json"));
        for (int i = topFirst.size() - 1; i >= 0; i--) {
            for (String namespace : topFirst.get(i).getNamespaces(PackType.CLIENT_RESOURCES)) {
                IoSupplier<InputStream> file = topFirst.get(i).getResource(PackType.CLIENT_RESOURCES, new Identifier(namespace, "sounds.json"));
                if (file != null) read(namespace, file.get());
            }
        }
    }

    private void read(String namespace, InputStream input) throws IOException {
        try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            // A malformed file throws here and aborts the whole reload, unlike Minecraft, which
            // logs an invalid sounds.json and skips it.
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                JsonObject definition = entry.getValue().getAsJsonObject();
                Identifier id = new Identifier(namespace, entry.getKey());
                if (definition.has("replace") && definition.get("replace").getAsBoolean()) events.remove(id);
                WeighedSoundEvents event = events.computeIfAbsent(id, ignored -> new WeighedSoundEvents());
                for (JsonElement item : definition.getAsJsonArray("sounds")) {
                    JsonObject sound = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
                    String name = item.isJsonObject() ? sound.get("name").getAsString() : item.getAsString();
                    // Every entry is taken as a sound file, and volume, pitch, stream and type are
                    // ignored. Minecraft reads these fields and treats an entry of type event as a
                    // reference to another sound event.
                    event.addSound(new Sound(name.contains(":") ? Identifier.parse(name) : new Identifier(namespace, name),
                            sound.has("weight") ? sound.get("weight").getAsInt() : 1));
                }
            }
        }
    }
}
