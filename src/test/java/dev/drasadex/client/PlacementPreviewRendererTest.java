/*
 * Checks the boxes the client draws to preview a shape. The host renders a frame from a fixed
 * camera and returns each box as a list of vertices. boxes turns those into a map from the block
 * outlined to its colour: gold for the aimed cell, blue for other free cells, red for taken ones.
 * Each test starts on a new floor, and boxes joins a new player each time, while the client config
 * persists across calls within a test.
 */
package dev.drasadex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.drasadex.GameFixture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlacementPreviewRendererTest {
    /**
     * Vertices are relative to this point, so boxes adds it back to get world positions.
     */
    private static final Vec3 CAMERA = new Vec3(0.5, 3.0, 0.5);
    /**
     * Colours as 24-bit RGB, compared with the packed colour of a box's first vertex.
     */
    private static final int GOLD = 0xFFC800;
    private static final int BLUE = 0x007BFF;
    private static final int RED = 0xFF4646;

    private GameHost host;

    @BeforeEach
    void start() throws Exception {
        this.host = GameFixture.start();
    }

    @Test
    void aCrossAimedAtOnAFloorDrawsFiveBoxesWhereItWouldBePlaced() {
        // Aiming at the top of block (0,0,0) puts the aimed cell at (0,1,0), and the default shape
        // adds the four neighbours along x and z.
        assertEquals(Map.of(new BlockPos(0, 1, 0), GOLD, new BlockPos(1, 1, 0), BLUE, new BlockPos(-1, 1, 0), BLUE,
                new BlockPos(0, 1, -1), BLUE, new BlockPos(0, 1, 1), BLUE), this.boxes(new ItemStack(Items.STONE), ItemStack.EMPTY));
    }

    @Test
    void aTakenCellIsDrawnRed() {
        // An occupied cell is still drawn, in red.
        this.host.level.setBlockAndUpdate(new BlockPos(1, 1, 0), Blocks.DIRT.defaultBlockState());
        assertEquals(RED, this.boxes(new ItemStack(Items.STONE), ItemStack.EMPTY).get(new BlockPos(1, 1, 0)));
    }

    @Test
    void nothingIsDrawnWithoutAPlaceableBlockHeldAndAimedWithTheModAndPreviewOn() {
        ItemStack stone = new ItemStack(Items.STONE);
        ClientPlaceConfig.set(ClientPlaceConfig.get().withEnabled(false));
        assertEquals(0, this.boxes(stone, ItemStack.EMPTY).size());
        ClientPlaceConfig.set(ClientPlaceConfig.get().withEnabled(true).withPreview(false));
        assertEquals(0, this.boxes(stone, ItemStack.EMPTY).size());
        // Preview is turned back on so the later cases fail only for their own reason.
        ClientPlaceConfig.set(ClientPlaceConfig.get().withPreview(true));

        assertEquals(0, this.boxes(ItemStack.EMPTY, ItemStack.EMPTY).size());
        assertEquals(0, this.boxes(new ItemStack(Items.STICK), ItemStack.EMPTY).size());
        // A chest in the main hand stops the preview even with stone in the off hand, while a
        // stick in the main hand lets the off-hand stone be previewed, as the last line shows.
        assertEquals(0, this.boxes(new ItemStack(Items.CHEST), stone).size());
        this.host.minecraft.hitResult = null;
        // renderFrame is called directly because boxes would aim again.
        assertEquals(0, this.host.renderFrame(CAMERA).size());

        assertEquals(5, this.boxes(new ItemStack(Items.STICK), stone).size());
    }

    /**
     * The colour of each box drawn with the client holding these stacks and aiming at the top of
     * the floor block at the origin, by the block it outlines.
     */
    private Map<BlockPos, Integer> boxes(ItemStack mainHand, ItemStack offHand) {
        ServerPlayer player = this.host.join(UUID.randomUUID(), Direction.NORTH, false, mainHand, offHand);
        this.host.connect(player);
        this.host.aim(new BlockPos(0, 0, 0), Direction.UP);
        Map<BlockPos, Integer> boxes = new HashMap<>();
        for (List<GameHost.Vertex> box : this.host.renderFrame(CAMERA)) {
            // Every box must have 24 vertices; only the first is read.
            assertEquals(24, box.size());
            GameHost.Vertex corner = box.get(0);
            // The floor of the first vertex plus the camera gives the block. If two boxes land on
            // one block, the later one wins.
            boxes.put(new BlockPos((int) Math.floor(corner.x + CAMERA.x), (int) Math.floor(corner.y + CAMERA.y),
                    (int) Math.floor(corner.z + CAMERA.z)), corner.red << 16 | corner.green << 8 | corner.blue);
        }
        return boxes;
    }
}
