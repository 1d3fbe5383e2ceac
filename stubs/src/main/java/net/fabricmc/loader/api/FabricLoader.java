package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and creates the
 * entrypoints that they name.
 */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Map<String, JsonObject> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    // A second file with the same id replaces the first, while Fabric Loader stops
                    // with a duplicate-mod error.
                    mods.put(mod.get("id").getAsString(), mod);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) {
            instance = new FabricLoader();
        }
        return instance;
    }

    public Optional<ModContainer> getModContainer(String id) {
        JsonObject mod = mods.get(id);
        if (mod == null) {
            return Optional.empty();
        }
        String version = mod.get("version").getAsString();
        // Container, metadata and version each answer one question.
        return Optional.of(() -> () -> () -> version);
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods.values()) {
            JsonObject declared = mod.getAsJsonObject("entrypoints");
            if (declared == null || !declared.has(key)) {
                continue;
            }
            for (JsonElement entry : declared.getAsJsonArray(key)) {
                // The adapter of an object entry is ignored, and the value must name a class with
                // a no-argument constructor; Fabric Loader also accepts Class::member references.
                String className = entry.isJsonObject()
                        ? entry.getAsJsonObject().get("value").getAsString()
                        : entry.getAsString();
                try {
                    entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className, e);
                }
            }
        }
        return entrypoints;
    }
}
