/*
 * Loads, migrates, watches and writes one JSON shape file at PATH that holds a grid size, two
 * depth values and a cell bitmask split into a 64-bit low part and an int high part. loadOrCreate
 * builds the first value: it takes depth values from the newer of two local config files, then
 * either reads PATH or, when PATH is absent, migrates an older file and creates PATH.
 * reloadIfChanged is meant for repeated polling, and it compares the file's modification time with
 * knownModified so that only outside edits cause a re-read. Every value read or written passes
 * through SharedShape.normalized, which clamps the depths, fixes the grid size to an allowed step,
 * forces the centre cell on and drops unused high bits.
 */
package dev.drasadex.compat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.drasadex.DrasaDex;
import dev.drasadex.config.PlacementSettings;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public final class SharedShapeConfig {
    public static final Path PATH = Path.of("config", "shapetools-shape.json");
    public static final int FORMAT_VERSION = 2;
    private static final Path SHAPE_MINE_PATH = Path.of("config", "shapemine-client.json");
    private static final Path SHAPE_PLACE_PATH = Path.of("config", "drasadex-client.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Modification time of PATH as of the last read or save here; Long.MIN_VALUE matches what
     * modifiedTime returns for a missing or unreadable file.
     */
    private static long knownModified = Long.MIN_VALUE;

    private SharedShapeConfig() {
    }

    public static SharedShape loadOrCreate(SharedShape fallback) {
        // Depth and frontDepth may come from a local file; grid and mask still come from the
        // caller's fallback.
        SharedShape migrationFallback = fallbackWithNewestLocalLongitudinal(fallback);
        if (Files.exists(PATH)) {
            ReadResult result = read(migrationFallback);
            // Recorded before any upgrade save, which then records the time again after it writes.
            knownModified = modifiedTime(PATH);
            if (result != null) {
                if (result.needsUpgrade()) {
                    save(result.shape());
                }
                return result.shape();
            }
            // An unreadable PATH is left untouched on disk, and the session uses the fallback.
            return migrationFallback.normalized();
        }

        // Only when PATH does not exist yet: an older mask file is migrated if possible, and the
        // result is written out so later calls take the branch above.
        SharedShape mineShape = readShapeMineLegacyShape(migrationFallback);
        SharedShape initial = mineShape != null ? mineShape : migrationFallback;
        initial = initial.normalized();
        save(initial);
        return initial;
    }

    public static SharedShape reloadIfChanged(SharedShape current) {
        // A deleted file is recreated from the current shape, and null means no change.
        if (!Files.exists(PATH)) {
            save(current);
            return null;
        }

        long modified = modifiedTime(PATH);
        if (modified == knownModified) {
            return null;
        }
        // Updated before parsing, so a broken file is parsed once and then skipped until its time
        // changes again.
        knownModified = modified;
        ReadResult result = read(current);
        if (result == null) {
            return null;
        }
        if (result.needsUpgrade()) {
            save(result.shape());
        }
        SharedShape loaded = result.shape().normalized();
        // Both sides are normalized before the comparison, so differences that normalizing removes
        // (for example a version of 1 against 2) do not count as a change.
        return loaded.equals(current.normalized()) ? null : loaded;
    }

    public static void save(SharedShape shape) {
        try {
            Files.createDirectories(PATH.getParent());
            SharedShape normalized = shape.normalized();
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(normalized, writer);
            }
            // Recording our own write's time stops the next reloadIfChanged from treating it as an
            // outside edit; if the write fails, knownModified keeps its old value.
            knownModified = modifiedTime(PATH);
        } catch (IOException exception) {
            DrasaDex.LOGGER.error("Failed to save shared Shape Tools settings", exception);
        }
    }

    private static ReadResult read(SharedShape fallback) {
        try (Reader reader = Files.newBufferedReader(PATH)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            // A missing version is read as 1, which is below FORMAT_VERSION, so the file gets
            // rewritten in the current format.
            int version = object.has("version") ? object.get("version").getAsInt() : 1;
            int gridSize = object.has("gridSize") ? object.get("gridSize").getAsInt() : fallback.gridSize();
            int depth = object.has("depth") ? object.get("depth").getAsInt() : fallback.depth();
            int frontDepth = object.has("frontDepth") ? object.get("frontDepth").getAsInt() : fallback.frontDepth();
            long maskLow = object.has("maskLow") ? object.get("maskLow").getAsLong() : fallback.maskLow();
            int maskHigh = object.has("maskHigh") ? object.get("maskHigh").getAsInt() : fallback.maskHigh();
            boolean needsUpgrade = version < FORMAT_VERSION || !object.has("depth") || !object.has("frontDepth");
            return new ReadResult(new SharedShape(version, gridSize, depth, frontDepth, maskLow, maskHigh).normalized(), needsUpgrade);
        } catch (Exception exception) {
            DrasaDex.LOGGER.warn("Failed to load shared Shape Tools settings", exception);
            return null;
        }
    }

    private static SharedShape readShapeMineLegacyShape(SharedShape fallback) {
        if (!Files.exists(SHAPE_MINE_PATH)) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(SHAPE_MINE_PATH)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            int depth = object.has("depth") ? object.get("depth").getAsInt() : fallback.depth();
            int frontDepth = object.has("frontDepth") ? object.get("frontDepth").getAsInt() : fallback.frontDepth();
            // A file with maskLow already uses the split low/high layout and defaults to grid size
            // 5 and no high bits; a file with only mask uses the old 25-bit 5x5 layout.
            if (object.has("maskLow")) {
                int gridSize = object.has("gridSize") ? object.get("gridSize").getAsInt() : 5;
                return new SharedShape(FORMAT_VERSION, gridSize, depth, frontDepth, object.get("maskLow").getAsLong(),
                        object.has("maskHigh") ? object.get("maskHigh").getAsInt() : 0).normalized();
            }
            if (!object.has("mask")) {
                return null;
            }
            return legacy5x5(object.get("mask").getAsInt(), depth, frontDepth);
        } catch (Exception exception) {
            DrasaDex.LOGGER.warn("Failed to migrate Shape Mine shared settings", exception);
            return null;
        }
    }

    /**
     * Copies each set bit of a row-major 5x5 mask into the larger storage grid, shifted two rows
     * down and two columns right. For example, x=3, y=1 is legacy bit 8 and becomes global index
     * 3*STORAGE_GRID_SIZE+5.
     */
    private static SharedShape legacy5x5(int legacyMask, int depth, int frontDepth) {
        long low = 0L;
        int high = 0;
        int offset = 2;
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                int legacyIndex = y * 5 + x;
                if ((legacyMask & (1 << legacyIndex)) != 0) {
                    int globalIndex = (y + offset) * PlacementSettings.STORAGE_GRID_SIZE + (x + offset);
                    // Indices 0 to 63 go into low; an index of 70, for example, becomes bit 6 of
                    // high.
                    if (globalIndex < Long.SIZE) {
                        low |= 1L << globalIndex;
                    } else {
                        high |= 1 << (globalIndex - Long.SIZE);
                    }
                }
            }
        }
        return new SharedShape(FORMAT_VERSION, 5, depth, frontDepth, low, high).normalized();
    }

    private static SharedShape fallbackWithNewestLocalLongitudinal(SharedShape fallback) {
        // Existing files are sorted newest first by modification time, and the first one that has
        // depth data wins; files without depth data or that fail to parse fall through to the
        // next, and then to fallback.
        return List.of(SHAPE_MINE_PATH, SHAPE_PLACE_PATH).stream()
                .filter(Files::exists)
                .sorted(Comparator.comparingLong(SharedShapeConfig::modifiedTime).reversed())
                .map(path -> readLocalLongitudinal(path, fallback))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(fallback)
                .normalized();
    }

    private static SharedShape readLocalLongitudinal(Path path, SharedShape fallback) {
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            // The file is used only if it has at least one of the two depth keys; a missing one is
            // taken from fallback.
            if (!object.has("depth") && !object.has("frontDepth")) {
                return null;
            }
            int depth = object.has("depth") ? object.get("depth").getAsInt() : fallback.depth();
            int frontDepth = object.has("frontDepth") ? object.get("frontDepth").getAsInt() : fallback.frontDepth();
            return new SharedShape(FORMAT_VERSION, fallback.gridSize(), depth, frontDepth, fallback.maskLow(), fallback.maskHigh());
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * A missing file and an I/O error both give Long.MIN_VALUE, so they compare equal to each
     * other and to the initial knownModified.
     */
    private static long modifiedTime(Path path) {
        try {
            return Files.exists(path) ? Files.getLastModifiedTime(path).toMillis() : Long.MIN_VALUE;
        } catch (IOException ignored) {
            return Long.MIN_VALUE;
        }
    }

    private record ReadResult(SharedShape shape, boolean needsUpgrade) {
    }

    public record SharedShape(int version, int gridSize, int depth, int frontDepth, long maskLow, int maskHigh) {
        public SharedShape normalized() {
            int size = normalizeGridSize(gridSize);
            int normalizedDepth = Math.max(PlacementSettings.MIN_DEPTH, Math.min(PlacementSettings.MAX_DEPTH, depth));
            int normalizedFrontDepth = Math.max(PlacementSettings.MIN_FRONT_DEPTH, Math.min(PlacementSettings.MAX_FRONT_DEPTH, frontDepth));
            // validHighBits is the number of cells past the first 64; the mask keeps only those
            // bits of high and clears the rest.
            final int validHighBits = PlacementSettings.CELL_COUNT - Long.SIZE;
            final int validHighMask = (1 << validHighBits) - 1;
            // The centre cell of the 9x9 grid (index 40) is always part of the shape.
            long low = maskLow | (1L << PlacementSettings.CENTER_INDEX);
            int high = maskHigh & validHighMask;
            return new SharedShape(FORMAT_VERSION, size, normalizedDepth, normalizedFrontDepth, low, high);
        }

        /**
         * Rounds up to the next allowed size: 6 becomes 7, anything above 7 becomes MAX_GRID_SIZE,
         * and zero or negative values become MIN_GRID_SIZE.
         */
        private static int normalizeGridSize(int value) {
            if (value <= PlacementSettings.MIN_GRID_SIZE) return PlacementSettings.MIN_GRID_SIZE;
            if (value <= 5) return 5;
            if (value <= 7) return 7;
            return PlacementSettings.MAX_GRID_SIZE;
        }
    }
}
