/*
 * Keeps the latest placement settings for each player UUID in one concurrent map, which the
 * network handler writes and the placement handler reads and clears.
 */
package dev.drasadex.config;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerPlacementSettings {
    private static final Map<UUID, PlacementSettings> SETTINGS = new ConcurrentHashMap<>();

    private ServerPlacementSettings() {
    }

    public static PlacementSettings get(UUID playerId) {
        // A player with no entry gets fresh defaults, and these are not stored.
        return SETTINGS.getOrDefault(playerId, PlacementSettings.defaults());
    }

    public static void set(UUID playerId, PlacementSettings settings) {
        SETTINGS.put(playerId, settings);
    }

    public static void remove(UUID playerId) {
        SETTINGS.remove(playerId);
    }
}
