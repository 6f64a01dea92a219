package com.example.autoreconnect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Keeps the config and its JSON file. A file that can't be read or written is logged and the
 * defaults are used, so a bad file never stops the game.
 */
public final class ConfigHolder {
    private static final System.Logger LOGGER = System.getLogger("autoreconnect");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path path;
    /**
     * Never null once load returns.
     */
    private ModConfig config;

    private ConfigHolder(Path path) {
        this.path = path;
    }

    /** A missing file gives the defaults, which are written at once. */
    public static ConfigHolder load(Path path) {
        ConfigHolder holder = new ConfigHolder(path);
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // Gson returns null for an empty file, and a parse error leaves config unset; both
                // fall through to the defaults below.
                holder.config = GSON.fromJson(reader, ModConfig.class);
            } catch (IOException | JsonParseException e) {
                LOGGER.log(System.Logger.Level.WARNING, "Could not read " + path + ", using defaults: " + e);
            }
        }
        if (holder.config == null) {
            holder.config = new ModConfig();
            // Only a missing file is written. An unreadable file keeps its text, so a hand edit is
            // not lost.
            if (!Files.exists(path)) {
                holder.save();
            }
        }
        return holder;
    }

    public ModConfig getConfig() {
        return config;
    }

    public void save() {
        try {
            // Made absolute first, since a bare file name has no parent and createDirectories
            // would then be handed null.
            Path parent = path.toAbsolutePath().getParent();
            Files.createDirectories(parent);
            // Replaces the whole file with the current settings.
            Files.writeString(path, GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.log(System.Logger.Level.WARNING, "Could not write " + path + ": " + e);
        }
    }
}
