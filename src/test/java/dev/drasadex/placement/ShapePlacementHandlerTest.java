/*
 * Tests the server job that fills in a shape after a player's placement. A right-click on a block,
 * followed by the place event of the held item, starts a job. Server ticks then place the
 * remaining positions layer by layer, taking blocks from the used hand, the other hand and the
 * inventory. Limits apply per job and per tick. Block entities, multi-block placements and merged
 * slabs are handled specially. The click and placed helpers post the two events separately, so
 * their order, timing and items can be varied.
 */
package dev.drasadex.placement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.drasadex.GameFixture;
import dev.drasadex.config.PlacementSettings;
import dev.drasadex.config.ServerPlacementSettings;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.GameHost;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShapePlacementHandlerTest {
    /**
     * 81 cells times 2 layers, 162 positions per job.
     */
    private static final PlacementSettings ALL_9X9_DEPTH_2 = PlacementSettings.defaults().withGridSize(9).withDepth(2)
            .withMask(PlacementSettings.allMask(9));
    private static final String OUT_OF_BLOCKS = "Out of blocks: shape placement stopped";
    private static final String UNSUPPORTED = "This block cannot be placed as a shape";

    private GameHost host;

    @BeforeEach
    void start() throws Exception {
        this.host = GameFixture.start();
    }

    @Test
    void aSquareTwoDeepIsPlacedOnAFloorFromThePlayersBlocks() {
        ItemStack stone = new ItemStack(Items.STONE, 64);
        ServerPlayer player = this.player(stone, PlacementSettings.defaults().withMask(PlacementSettings.square3Mask()).withDepth(2));

        this.host.use(player, new BlockPos(0, 0, 0), Direction.UP);
        this.host.tickServer();

        for (int y = 1; y <= 2; ++y) {
            for (int x = -1; x <= 1; ++x) {
                for (int z = -1; z <= 1; ++z) {
                    assertEquals(Blocks.STONE, this.host.level.getBlockState(new BlockPos(x, y, z)).getBlock());
                }
            }
        }
        assertEquals(64 - 18, stone.getCount());
    }

    @Test
    void everyLayerIsPlacedOutwardSkippingTakenUnloadedAndOutOfBorderCells() {
        ItemStack stone = new ItemStack(Items.STONE, 64);
        ServerPlayer player = this.player(stone, PlacementSettings.defaults().withDepth(2).withFrontDepth(1));
        // A lone block far from the floor leaves the front layer at y 0 empty except for the
        // clicked block itself.
        this.host.level.setBlockAndUpdate(new BlockPos(20, 0, 0), Blocks.STONE.defaultBlockState());
        this.host.level.setBlockAndUpdate(new BlockPos(21, 2, 0), Blocks.DIRT.defaultBlockState());

        this.host.use(player, new BlockPos(20, 0, 0), Direction.UP);
        this.host.tickServer();
        // Layers y 1 and 2 behind the face, y 0 in front: 5 + 5 + 4, less the dirt cell.
        assertEquals(64 - 13, stone.getCount());
        assertEquals(Blocks.DIRT, this.host.level.getBlockState(new BlockPos(21, 2, 0)).getBlock());
        // The front layer is filled at the clicked block's own height.
        assertEquals(Blocks.STONE, this.host.level.getBlockState(new BlockPos(20, 0, 1)).getBlock());

        this.host.level.setBlockAndUpdate(new BlockPos(40, 318, 0), Blocks.STONE.defaultBlockState());
        this.host.use(player, new BlockPos(40, 318, 0), Direction.UP);
        this.host.tickServer();
        // y 320 is above the build height: only layers 319 and 318 are placed.
        assertEquals(64 - 13 - 9, stone.getCount());

        this.host.level.getWorldBorder().setSize(120);
        this.host.level.setBlockAndUpdate(new BlockPos(59, 0, 0), Blocks.STONE.defaultBlockState());
        this.host.use(player, new BlockPos(59, 0, 0), Direction.UP);
        this.host.tickServer();
        // x 60 is past the world border: each of the 3 layers loses a cell.
        assertEquals(64 - 13 - 9 - 11, stone.getCount());
    }

    @Test
    void blocksComeFromTheUsedHandThenTheOtherThenTheInventoryUntilNoneIsLeft() {
        ItemStack main = new ItemStack(Items.STONE, 2);
        ItemStack off = new ItemStack(Items.STONE, 1);
        ItemStack dirt = new ItemStack(Items.DIRT, 5);
        ItemStack carried = new ItemStack(Items.STONE, 1);
        ServerPlayer player = this.host.join(UUID.randomUUID(), Direction.NORTH, false, main, off, dirt, carried);

        this.host.use(player, new BlockPos(0, 0, 0), Direction.UP);
        this.host.tickServer();

        // Main gives 2, then off gives 1, the dirt stack is passed over as another item, and the
        // carried stone gives 1. That is 4 stones for a 5-cell cross, so the job runs out.
        assertEquals(List.of(0, 0, 5, 0), List.of(main.getCount(), off.getCount(), dirt.getCount(), carried.getCount()));
        assertEquals(List.of(OUT_OF_BLOCKS), player.chatLines());
        // 121 is the 11 x 11 floor.
        assertEquals(4, this.host.level.getBlocks().size() - 121);

        ItemStack creativeStone = new ItemStack(Items.STONE, 1);
        ServerPlayer creative = this.host.join(UUID.randomUUID(), Direction.NORTH, true, creativeStone, ItemStack.EMPTY);
        this.host.use(creative, new BlockPos(3, 0, 3), Direction.UP);
        this.host.tickServer();
        assertEquals(1, creativeStone.getCount());
        // A creative player's stack is not used up, and the full cross of 5 is added.
        assertEquals(4 + 5, this.host.level.getBlocks().size() - 121);
    }

    @Test
    void eachJobPlacesAtMost64PositionsATickAndAllJobs128() {
        ItemStack[] stacks = {new ItemStack(Items.STONE, 200), new ItemStack(Items.STONE, 200), new ItemStack(Items.STONE, 200)};
        for (int i = 0; i < stacks.length; ++i) {
            // Clicks 20 blocks apart, away from the floor, so the 9 x 9 shapes do not overlap.
            BlockPos clicked = new BlockPos(i * 20, 0, 40);
            this.host.level.setBlockAndUpdate(clicked, Blocks.STONE.defaultBlockState());
            this.host.use(this.player(stacks[i], ALL_9X9_DEPTH_2), clicked, Direction.UP);
        }

        this.host.tickServer();
        // The 1 is the block placed at the click. In the first tick the first two jobs take 64
        // each, reaching the 128 total, and the third gets none.
        assertEquals(List.of(1 + 64, 1 + 64, 1), used(stacks));
        this.host.tickServer();
        // In the second tick the first and third jobs take 64 each, and the second waits.
        assertEquals(List.of(1 + 128, 1 + 64, 1 + 64), used(stacks));
        for (int tick = 0; tick < 3; ++tick) {
            this.host.tickServer();
        }
        // Each job needs 161 after its click, 64 + 64 + 33, so three more ticks finish all three.
        assertEquals(List.of(162, 162, 162), used(stacks));
    }

    @Test
    void blockEntitiesAndMultiBlockPlacementsAreRefusedAndAMergedSlabStartsNothing() {
        ServerPlayer chestPlayer = this.player(new ItemStack(Items.CHEST, 9), PlacementSettings.defaults());
        this.host.use(chestPlayer, new BlockPos(0, 0, 0), Direction.UP);
        ServerPlayer doorPlayer = this.player(new ItemStack(Items.STONE, 9), PlacementSettings.defaults());
        this.click(doorPlayer, new BlockPos(3, 0, 0));
        this.host.gameBus.post(new BlockEvent.EntityMultiPlaceEvent(this.host.level, new BlockPos(3, 1, 0),
                Blocks.STONE.defaultBlockState(), doorPlayer));
        ServerPlayer slabPlayer = this.player(new ItemStack(Items.STONE_SLAB, 9), PlacementSettings.defaults());
        this.click(slabPlayer, new BlockPos(-3, 0, 0));
        this.placed(slabPlayer, new BlockPos(-3, 1, 0),
                Blocks.STONE_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.DOUBLE));
        this.host.tickServer();

        assertEquals(List.of(UNSUPPORTED), chestPlayer.chatLines());
        assertEquals(List.of(UNSUPPORTED), doorPlayer.chatLines());
        assertEquals(List.of(), slabPlayer.chatLines());
        // Besides the 121 floor blocks there are only the chest from its click and the slab set
        // directly. The multi-place event sets nothing and no job adds any block.
        assertEquals(121 + 2, this.host.level.getBlocks().size());
    }

    @Test
    void slabsTakeTheHalfOfTheOneTheGamePlacedOrFillUpASingleSlab() {
        ServerPlayer player = this.player(new ItemStack(Items.STONE_SLAB, 9), PlacementSettings.defaults());
        this.host.level.setBlockAndUpdate(new BlockPos(-1, 1, 0), Blocks.STONE_SLAB.defaultBlockState());
        this.host.use(player, new BlockPos(0, 0, 0), Direction.UP);
        this.host.tickServer();

        // A single slab already in a cross cell is filled up to a double.
        assertEquals(SlabType.DOUBLE, this.host.level.getBlockState(new BlockPos(-1, 1, 0)).getValue(BlockStateProperties.SLAB_TYPE));

        for (BlockPos pos : List.of(new BlockPos(0, 1, 0), new BlockPos(1, 1, 0), new BlockPos(0, 1, -1))) {
            BlockState state = this.host.level.getBlockState(pos);
            // New slabs take the bottom half, the half of the slab the game placed.
            assertEquals(SlabType.BOTTOM, state.getValue(BlockStateProperties.SLAB_TYPE), pos.toString());
        }
    }

    @Test
    void onlyAPlacementOfTheClickedItemWithin3TicksOfTheClickWithTheModEnabledStartsAJob() {
        ServerPlayer unclicked = this.player(new ItemStack(Items.STONE, 9), PlacementSettings.defaults());
        this.placed(unclicked, new BlockPos(0, 1, 0), Blocks.STONE.defaultBlockState());
        ServerPlayer late = this.player(new ItemStack(Items.STONE, 9), PlacementSettings.defaults());
        ServerPlayer inTime = this.player(new ItemStack(Items.STONE, 9), PlacementSettings.defaults());
        // late is clicked one tick earlier than inTime, so four ticks pass before its placement
        // against three for inTime.
        this.click(late, new BlockPos(3, 0, 0));
        this.host.tickServer();
        this.click(inTime, new BlockPos(-3, 0, 0));
        for (int tick = 0; tick < 3; ++tick) {
            this.host.tickServer();
        }
        this.placed(late, new BlockPos(3, 1, 0), Blocks.STONE.defaultBlockState());
        this.placed(inTime, new BlockPos(-3, 1, 0), Blocks.STONE.defaultBlockState());
        ServerPlayer otherBlock = this.player(new ItemStack(Items.STONE, 9), PlacementSettings.defaults());
        this.click(otherBlock, new BlockPos(0, 0, 3));
        // Dirt is placed while stone was clicked with, so no job starts.
        this.placed(otherBlock, new BlockPos(0, 1, 3), Blocks.DIRT.defaultBlockState());
        ServerPlayer disabled = this.player(new ItemStack(Items.STONE, 9), PlacementSettings.defaults().withEnabled(false));
        this.host.use(disabled, new BlockPos(0, 0, -3), Direction.UP);
        // Registered at the highest priority, so it cancels the next place event before the mod
        // sees it; it stays registered until the end of the test.
        this.host.gameBus.addListener(EventPriority.HIGHEST, BlockEvent.EntityPlaceEvent.class, event -> event.setCanceled(true));
        ServerPlayer cancelled = this.player(new ItemStack(Items.STONE, 9), PlacementSettings.defaults());
        this.host.use(cancelled, new BlockPos(3, 0, 3), Direction.UP);
        this.host.tickServer();

        for (BlockPos anchor : List.of(new BlockPos(0, 1, 0), new BlockPos(3, 1, 0), new BlockPos(0, 1, 3),
                new BlockPos(0, 1, -3), new BlockPos(3, 1, 3))) {
            // A neighbour of each anchor that is still replaceable shows that no job started
            // there.
            assertTrue(this.host.level.getBlockState(anchor.offset(1, 0, 0)).canBeReplaced(), anchor.toString());
        }
        // Only the placement three ticks after its click started a job.
        assertEquals(Blocks.STONE, this.host.level.getBlockState(new BlockPos(-2, 1, 0)).getBlock());
    }

    @Test
    void jobsStopWhenThePlayerLogsOutOrRespawnsAndTheirSettingsAreDropped() {
        ItemStack leaving = new ItemStack(Items.STONE, 200);
        ItemStack respawning = new ItemStack(Items.STONE, 200);
        ServerPlayer leaver = this.player(leaving, ALL_9X9_DEPTH_2);
        ServerPlayer respawner = this.player(respawning, ALL_9X9_DEPTH_2);
        this.host.level.setBlockAndUpdate(new BlockPos(20, 0, 0), Blocks.STONE.defaultBlockState());
        this.host.use(leaver, new BlockPos(0, 0, 0), Direction.UP);
        this.host.use(respawner, new BlockPos(20, 0, 0), Direction.UP);
        this.host.tickServer();

        this.host.logout(leaver);
        this.host.respawn(respawner);
        this.host.tickServer();
        this.host.tickServer();

        // Each job has placed 65 after the first tick, and neither placed more after its player
        // logged out or respawned.
        assertEquals(List.of(65, 65), used(leaving, respawning));
        // After logout, the settings read back as the defaults.
        assertEquals(PlacementSettings.defaults(), ServerPlacementSettings.get(leaver.getUUID()));
    }

    private ServerPlayer player(ItemStack held, PlacementSettings settings) {
        ServerPlayer player = GameFixture.join(this.host, held);
        ServerPlacementSettings.set(player.getUUID(), settings);
        return player;
    }

    private void click(ServerPlayer player, BlockPos pos) {
        this.host.gameBus.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, BlockHitResult.onFace(pos, Direction.UP)));
    }

    /**
     * The place event of a block the game set, posted on its own.
     */
    private void placed(ServerPlayer player, BlockPos pos, BlockState state) {
        this.host.level.setBlockAndUpdate(pos, state);
        this.host.gameBus.post(new BlockEvent.EntityPlaceEvent(this.host.level, pos, state, player));
    }

    private static List<Integer> used(ItemStack... stacks) {
        // Each stack in these tests starts at 200, so this gives the count used.
        return Arrays.stream(stacks).map(stack -> 200 - stack.getCount()).toList();
    }
}
