/*
 * Drives the shape editor opened with H by clicking screen coordinates; clickScreen reports
 * whether a click did anything. The tests check that an edit is saved to both files and sent when
 * the screen closes, that the centre, cells outside the grid and value labels ignore clicks, that
 * the shown count is cells times layers, and that each close saves once.
 */
package dev.drasadex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.drasadex.GameFixture;
import dev.drasadex.config.PlacementSettings;
import dev.drasadex.config.ServerPlacementSettings;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.GameHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * On the 427x240 screen the grid's cell (x, y) is centred at (71 + 18x, 50 + 18y) and the panel's
 * buttons start at x 237.
 */
class PlacementShapeScreenTest {
    private GameHost host;
    private ServerPlayer player;

    @BeforeEach
    void open() throws Exception {
        this.host = GameFixture.start();
        this.player = GameFixture.join(this.host, ItemStack.EMPTY);
        this.host.press(GLFW.GLFW_KEY_H);
        this.host.tickClient();
    }

    @Test
    void theShapeEditedOnTheScreenIsSavedAndSent() throws Exception {
        assertTrue(this.host.clickScreen(300, 96));
        assertTrue(this.host.clickScreen(332, 188));
        // After the two panel clicks the grid is 7 wide with every cell set. Cell (1,1), at (89,
        // 68), is a corner of that grid in storage coordinates, so this click clears it. The next
        // click closes the screen.
        assertTrue(this.host.clickScreen(cellX(1), cellY(1)));
        assertTrue(this.host.clickScreen(267, 232));

        PlacementSettings expected = PlacementSettings.defaults().withGridSize(7).withMask(PlacementSettings.allMask(7)).toggleGlobalCell(1, 1);
        assertNull(this.host.minecraft.screen);
        assertEquals(expected, ServerPlacementSettings.get(this.player.getUUID()));
        for (String file : List.of("drasadex-client.json", "shapetools-shape.json")) {
            var json = JsonParser.parseString(Files.readString(GameFixture.CONFIG.resolve(file))).getAsJsonObject();
            // maskLow is read as a long and maskHigh as an int; both files must hold the same
            // values.
            assertEquals(List.of(7, expected.maskLow(), expected.maskHigh()),
                    List.of(json.get("gridSize").getAsInt(), json.get("maskLow").getAsLong(), json.get("maskHigh").getAsInt()), file);
        }
    }

    @Test
    void theCentreNeverClearsAndCellsOutsideTheGridAndValueLabelsAreInert() {
        // cellX(4), cellY(4) is (143, 122), the centre. (0,0) lies outside the default grid, and
        // (300, 118) is a value label.
        assertFalse(this.host.clickScreen(cellX(4), cellY(4)));
        assertFalse(this.host.clickScreen(cellX(0), cellY(0)));
        assertFalse(this.host.clickScreen(300, 118));
        assertEquals(PlacementSettings.defaults(), ClientPlaceConfig.get());

        assertTrue(this.host.clickScreen(300, 210));
        assertEquals(1, ClientPlaceConfig.get().selectedCellCount());
        // This panel button clears the shape, leaving only the centre cell.
        assertTrue(ClientPlaceConfig.get().selectedGlobal(4, 4));
    }

    @Test
    void theCountShowsCellsTimesLayers() {
        assertTrue(this.drawn().contains("Blocks per placement: 5"));
        this.host.clickScreen(350, 118);
        this.host.clickScreen(350, 140);
        // The two clicks raise the layer count from 1 to 3, so the 5 default cells give 15.
        assertTrue(this.drawn().contains("Blocks per placement: 15"));
    }

    @Test
    void closingSavesExactlyOnce() {
        this.host.clickScreen(332, 232);
        this.host.press(GLFW.GLFW_KEY_H);
        this.host.tickClient();
        this.host.minecraft.setScreen(new PlacementShapeScreen(ClientPlaceConfig.get()));

        // The button click, the H press and replacing the screen together give exactly two Shape
        // saved lines, so no close is counted twice.
        assertEquals(List.of("Shape saved", "Shape saved"), this.host.minecraft.player.chatLines());
    }

    private List<String> drawn() {
        return this.host.drawScreen().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    private static int cellX(int x) {
        return 71 + 18 * x;
    }

    private static int cellY(int y) {
        return 50 + 18 * y;
    }
}
