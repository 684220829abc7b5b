package net.minecraft.client.resources.language;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.ModInfo;

/**
 * Stand-in for Minecraft's translations: the en_us.json of every assets/NAMESPACE/lang folder in
 * the loaded mods' files.
 */
public final class I18n {
    private static Map<String, String> language;

    private I18n() {
    }

    /** A key without a translation comes back as itself, as in the game. */
    public static String get(String key) {
        if (language == null) {
            language = load();
        }
        return language.getOrDefault(key, key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> load() {
        Map<String, String> loaded = new HashMap<>();
        for (Path root : FMLLoader.getMods().stream().map(ModInfo::root).distinct().toList()) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path lang : namespaces.map(namespace -> namespace.resolve("lang/en_us.json"))
                        .filter(Files::isRegularFile).toList()) {
                    try (Reader reader = Files.newBufferedReader(lang)) {
                        loaded.putAll(new Gson().fromJson(reader, Map.class));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return loaded;
    }
}
