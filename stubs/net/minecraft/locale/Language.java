// Stand-in for Minecraft's Language: English text from each loaded mod's lang file.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TEXT = new HashMap<>();

    private Language() {
    }

    /**
     * Reads assets/NAMESPACE/lang/en_us.json from the class path; a namespace without one adds
     * nothing.
     */
    public static void load(String namespace) {
        // English only here; Minecraft loads the selected language from resource packs.
        InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            TEXT.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static String getOrDefault(String key) {
        return TEXT.getOrDefault(key, key);
    }
}
