package com.jalterio.seasonalstudio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class SettingsStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;

    public SettingsStore(Path directory) { this.file = directory.resolve("seasonal-studio.json"); }

    public SeasonSettings load() throws IOException {
        if (!Files.exists(file)) return new SeasonSettings();
        try (var reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            SeasonSettings settings = GSON.fromJson(reader, SeasonSettings.class);
            if (settings == null) throw new JsonParseException("Empty settings");
            settings.normalize();
            return settings;
        } catch (JsonParseException | IllegalStateException exception) {
            // Keep the unreadable file aside and fall back to defaults.
            Files.copy(file, file.resolveSibling(file.getFileName() + ".invalid-" + System.currentTimeMillis()));
            return new SeasonSettings();
        }
    }

    public void save(SeasonSettings settings) throws IOException {
        Files.createDirectories(file.getParent());
        Path temporary = Files.createTempFile(file.getParent(), "seasonal-studio-", ".tmp");
        try {
            Files.writeString(temporary, GSON.toJson(settings), StandardCharsets.UTF_8);
            try { Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
            catch (AtomicMoveNotSupportedException exception) { Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING); }
        } finally { Files.deleteIfExists(temporary); }
    }
}
