/*
 * Holds the client's placement settings in one static field and saves them in two places. A local
 * JSON file keeps every field, while the shared shape file, handled by SharedShapeConfig, keeps
 * only grid size, depths and mask. load reads the local file and then lets the shared shape
 * overwrite those shape fields, so the shared file wins where the two differ.
 * reloadSharedShapeIfChanged repeats that overlay when the shared file changes, and save writes
 * both files from the current settings. The enabled and preview flags exist only in the local
 * file.
 */
package dev.drasadex.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.drasadex.DrasaDex;
import dev.drasadex.compat.SharedShapeConfig;
import dev.drasadex.config.PlacementSettings;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ClientPlaceConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = Path.of("config", "drasadex-client.json");

    /**
     * Starts at defaults, so get returns usable settings even before load runs; every change
     * replaces this reference with a new settings object.
     */
    private static PlacementSettings current = PlacementSettings.defaults();

    private ClientPlaceConfig() {
    }

    public static PlacementSettings get() {
        return current;
    }

    public static void set(PlacementSettings settings) {
        current = settings;
    }

    public static void load() {
        current = loadLocal();

        // The shape just read from the local file is handed to loadOrCreate, and the shape it
        // returns then replaces the local grid size, depths and mask.
        SharedShapeConfig.SharedShape sharedShape = SharedShapeConfig.loadOrCreate(
            toShared(current)
        );
        current = applyShared(current, sharedShape);
    }

    /**
     * @return true if the shared shape file changed and its shape was applied to the current settings
     */
    public static boolean reloadSharedShapeIfChanged() {
        SharedShapeConfig.SharedShape sharedShape = SharedShapeConfig.reloadIfChanged(
            toShared(current)
        );
        // A null result leaves current untouched and reports false to the caller.
        if (sharedShape == null) {
            return false;
        }

        current = applyShared(current, sharedShape);
        return true;
    }

    public static void save() {
        saveLocal();
        SharedShapeConfig.save(toShared(current));
    }

    private static PlacementSettings loadLocal() {
        if (!Files.exists(PATH)) {
            return PlacementSettings.defaults();
        }

        try (Reader reader = Files.newBufferedReader(PATH)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Each missing key falls back on its own: enabled and preview default to true, depth
            // to MIN_DEPTH, and the two mask halves to the cross preset.
            boolean enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();
            int gridSize = json.has("gridSize") ? json.get("gridSize").getAsInt() : PlacementSettings.DEFAULT_GRID_SIZE;
            int depth = json.has("depth") ? json.get("depth").getAsInt() : PlacementSettings.MIN_DEPTH;
            int frontDepth = json.has("frontDepth") ? json.get("frontDepth").getAsInt() : PlacementSettings.DEFAULT_FRONT_DEPTH;
            boolean preview = !json.has("preview") || json.get("preview").getAsBoolean();
            // The mask is stored as two numbers, a 64-bit low half and an int high half, read back
            // with matching getAsLong and getAsInt.
            long maskLow = json.has("maskLow") ? json.get("maskLow").getAsLong() : PlacementSettings.crossMask().low();
            int maskHigh = json.has("maskHigh") ? json.get("maskHigh").getAsInt() : PlacementSettings.crossMask().high();
            return new PlacementSettings(enabled, gridSize, depth, frontDepth, preview, maskLow, maskHigh);
        } catch (Exception exception) {
            DrasaDex.LOGGER.warn("Failed to load Shape Place client config", exception);
            return PlacementSettings.defaults();
        }
    }

    private static void saveLocal() {
        try {
            // Creates the config folder first so the first save in a new game directory can open
            // the file; only IOException is caught, unlike loadLocal, which catches every
            // Exception.
            Files.createDirectories(PATH.getParent());
            // Copied into a plain record so Gson writes exactly these seven fields, named as the
            // keys loadLocal reads.
            ConfigFile file = new ConfigFile(
                current.enabled(),
                current.gridSize(),
                current.depth(),
                current.frontDepth(),
                current.preview(),
                current.maskLow(),
                current.maskHigh()
            );
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(file, writer);
            }
        } catch (IOException exception) {
            DrasaDex.LOGGER.error("Failed to save Shape Place client config", exception);
        }
    }

    /**
     * Always stamps the current FORMAT_VERSION; enabled and preview are left out because the
     * shared shape does not carry them.
     */
    private static SharedShapeConfig.SharedShape toShared(PlacementSettings settings) {
        return new SharedShapeConfig.SharedShape(
            SharedShapeConfig.FORMAT_VERSION,
            settings.gridSize(),
            settings.depth(),
            settings.frontDepth(),
            settings.maskLow(),
            settings.maskHigh()
        );
    }

    /**
     * Keeps enabled and preview from settings and takes every shape field from the shared file.
     */
    private static PlacementSettings applyShared(PlacementSettings settings, SharedShapeConfig.SharedShape sharedShape) {
        return new PlacementSettings(
            settings.enabled(),
            sharedShape.gridSize(),
            sharedShape.depth(),
            sharedShape.frontDepth(),
            settings.preview(),
            sharedShape.maskLow(),
            sharedShape.maskHigh()
        );
    }

    private record ConfigFile(boolean enabled, int gridSize, int depth, int frontDepth, boolean preview,
                              long maskLow, int maskHigh) {
    }
}
