/*
 * Tests how the client keeps its placement settings. Key presses change them, write them to the
 * client file and to the shared shape file, and send them to the server. Starting the client
 * merges the client, legacy and shared files, fills in what is missing and upgrades older shared
 * files to version 2. An outside edit to the shared file is reloaded and sent on a client tick,
 * and a deleted shared file is written again. The config folder is emptied before each start.
 */
package dev.drasadex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.drasadex.GameFixture;
import dev.drasadex.config.PlacementSettings;
import dev.drasadex.config.ServerPlacementSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.GameHost;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DrasaDexClientTest {
    /**
     * The client's own file, the shared shape file (which carries a version field), and an older
     * file read only when loading.
     */
    private static final Path LOCAL = GameFixture.CONFIG.resolve("drasadex-client.json");
    private static final Path SHARED = GameFixture.CONFIG.resolve("shapetools-shape.json");
    private static final Path LEGACY = GameFixture.CONFIG.resolve("shapemine-client.json");

    @Test
    void keysChangeSaveAndSendTheSettings() throws Exception {
        GameHost host = GameFixture.start();
        ServerPlayer player = GameFixture.join(host, ItemStack.EMPTY);
        host.press(GLFW.GLFW_KEY_B);
        host.press(GLFW.GLFW_KEY_PERIOD);
        host.tickClient();

        // One chat line per press, in press order.
        assertEquals(List.of("Shape placement disabled", "Depth: 2"), host.minecraft.player.chatLines());
        // Both changes are written to the client file; the shared file is checked only for the
        // depth.
        assertEquals(List.of(false, 2), List.of(read(LOCAL).get("enabled").getAsBoolean(), read(LOCAL).get("depth").getAsInt()));
        assertEquals(2, read(SHARED).get("depth").getAsInt());
        // A single client tick is enough for the server copy to match.
        PlacementSettings onServer = ServerPlacementSettings.get(player.getUUID());
        assertEquals(List.of(false, 2), List.of(onServer.enabled(), onServer.depth()));
    }

    @Test
    void previewIsNotSentAndDepthStopsAtItsBoundsAndWaitsForTheScreenToClose() throws Exception {
        GameHost host = GameFixture.start();
        ServerPlayer player = GameFixture.join(host, ItemStack.EMPTY);
        host.tickClient();
        // The server is set to depth 5 so that any send would show. The preview toggle is not
        // sent, and comma at the lowest depth changes nothing, posts no chat line and sends
        // nothing, so 5 remains.
        ServerPlacementSettings.set(player.getUUID(), PlacementSettings.defaults().withDepth(5));
        host.press(GLFW.GLFW_KEY_P);
        host.press(GLFW.GLFW_KEY_COMMA);
        host.tickClient();
        assertEquals(false, read(LOCAL).get("preview").getAsBoolean());
        assertEquals(5, ServerPlacementSettings.get(player.getUUID()).depth());

        host.press(GLFW.GLFW_KEY_H);
        host.tickClient();
        // Pressed while the screen is open. Its Depth line appears only after the screen is closed
        // and the client ticks, and it comes after the Shape saved line that the close posts.
        host.press(GLFW.GLFW_KEY_PERIOD);
        host.tickClient();
        host.minecraft.setScreen(null);
        host.tickClient();
        assertEquals(List.of("Placement preview disabled", "Shape saved", "Depth: 2"), host.minecraft.player.chatLines());
    }

    @Test
    void loadingFillsInAndMigratesTheSharedShape() throws Exception {
        // With no files at all, loading gives the defaults and writes a version 2 shared file.
        assertEquals(PlacementSettings.defaults(), load(null, null, null));
        assertEquals(2, read(SHARED).get("version").getAsInt());

        // Values from the client file are carried into the shared file it writes.
        PlacementSettings local = load("{\"gridSize\": 7, \"depth\": 4, \"preview\": false}", null, null);
        assertEquals(List.of(7, 4, false), List.of(local.gridSize(), local.depth(), local.preview()));
        assertEquals(7, read(SHARED).get("gridSize").getAsInt());

        // Legacy 5x5 bit 0 is storage cell (2,2), index 20.
        PlacementSettings mask5x5 = load(null, "{\"mask\": 1, \"depth\": 3}", null);
        // Bit 40 is storage cell (4,4), 4 * 9 + 4, the centre, so the centre is set along with the
        // migrated bit. The grid becomes 5 and the depth is taken from the legacy file.
        assertEquals(List.of(5, 3, (1L << 20) | (1L << 40)), List.of(mask5x5.gridSize(), mask5x5.depth(), mask5x5.maskLow()));
        PlacementSettings split = load("{\"frontDepth\": 2}", "{\"maskLow\": 1, \"maskHigh\": 1}", null);
        // Legacy maskLow and maskHigh are kept as storage bits, with centre bit 40 added.
        // frontDepth comes from the client file because the legacy file lacks it.
        assertEquals(List.of(5, 2, 1L | (1L << 40), 1), List.of(split.gridSize(), split.frontDepth(), split.maskLow(), split.maskHigh()));
        // A grid size named in the legacy file is kept.
        assertEquals(9, load(null, "{\"maskLow\": 1, \"gridSize\": 9}", null).gridSize());

        // The shared file lacks the depths: they come from the newest older file that has them.
        assertEquals(7, load("{\"depth\": 5}", "{\"depth\": 7}", "{\"version\": 2, \"gridSize\": 3}").depth());
        // The shared file is rewritten with the filled-in depth and stays at version 2.
        assertEquals(List.of(2, 7), List.of(read(SHARED).get("version").getAsInt(), read(SHARED).get("depth").getAsInt()));

        // A version 1 shared file is read for its depth and written back as version 2.
        assertEquals(6, load(null, null, "{\"version\": 1, \"depth\": 6, \"frontDepth\": 0}").depth());
        assertEquals(2, read(SHARED).get("version").getAsInt());

        // A shared file that does not parse is ignored for loading, so depth 4 comes from the
        // client file, and the file is left exactly as it was.
        assertEquals(4, load("{\"depth\": 4}", null, "{not json").depth());
        assertEquals("{not json", Files.readString(SHARED));
    }

    @Test
    void anOutsideEditIsPickedUpAndSentAndADeletedFileIsWrittenAgain() throws Exception {
        GameHost host = GameFixture.start();
        ServerPlayer player = GameFixture.join(host, ItemStack.EMPTY);
        host.tickClient();
        Files.writeString(SHARED, "{\"version\": 2, \"gridSize\": 5, \"depth\": 9, \"frontDepth\": 1, \"maskLow\": 0, \"maskHigh\": 0}");
        // The time is set a minute ahead so the file is newer than anything the client wrote
        // before.
        Files.setLastModifiedTime(SHARED, FileTime.fromMillis(System.currentTimeMillis() + 60_000));
        host.tickClient();
        assertEquals(9, ClientPlaceConfig.get().depth());
        // One tick both reloads the edit and sends it, frontDepth included.
        assertEquals(List.of(9, 1), List.of(ServerPlacementSettings.get(player.getUUID()).depth(), ServerPlacementSettings.get(player.getUUID()).frontDepth()));

        Files.delete(SHARED);
        host.tickClient();
        // The next tick writes the file again from the settings in memory, so the edited depth 9
        // survives.
        assertEquals(9, read(SHARED).get("depth").getAsInt());
    }

    /**
     * Starts the client with these files (null: none) in an emptied config folder, the legacy one
     * the newest, and gives the settings it loaded.
     */
    private static PlacementSettings load(String local, String legacy, String shared) throws Exception {
        GameFixture.deleteConfig();
        Files.createDirectories(GameFixture.CONFIG);
        write(LOCAL, local);
        write(SHARED, shared);
        if (write(LEGACY, legacy)) {
            Files.setLastModifiedTime(LEGACY, FileTime.fromMillis(System.currentTimeMillis() + 60_000));
        }
        // Building a host starts the client, which reads the files. The result is read from the
        // static client config the start leaves behind.
        new GameHost(Dist.CLIENT);
        return ClientPlaceConfig.get();
    }

    private static boolean write(Path file, String text) throws Exception {
        if (text != null) {
            Files.writeString(file, text);
        }
        // This tells the caller whether a file exists, so only an existing legacy file has its
        // time moved.
        return text != null;
    }

    private static JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
