/*
 * Checks which world direction the grid's rows map to for a player facing north. The shape is the
 * centre plus cell (4,3), one row above it. On a floor that row lands one block north, away from
 * the player; on a ceiling it lands one block south, toward them.
 */
package dev.drasadex.placement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.drasadex.GameFixture;
import dev.drasadex.config.PlacementSettings;
import dev.drasadex.config.ServerPlacementSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.GameHost;

import org.junit.jupiter.api.Test;

class PlacementAxesTest {
    @Test
    void theTopRowLiesAwayFromThePlayerOnAFloorAndTowardThemOnACeiling() throws Exception {
        GameHost host = GameFixture.start();
        ServerPlayer player = GameFixture.join(host, new ItemStack(Items.DIRT, 9));
        ServerPlacementSettings.set(player.getUUID(), PlacementSettings.defaults().withMask(PlacementSettings.singleMask()).toggleGlobalCell(4, 3));
        // A block at y 5 gives a ceiling; using its lower face anchors the shape at y 4.
        host.level.setBlockAndUpdate(new BlockPos(0, 5, 0), Blocks.STONE.defaultBlockState());

        host.use(player, new BlockPos(0, 0, 0), Direction.UP);
        host.tickServer();
        host.use(player, new BlockPos(0, 5, 0), Direction.DOWN);
        host.tickServer();

        assertEquals(Blocks.DIRT, host.level.getBlockState(new BlockPos(0, 1, -1)).getBlock());
        assertEquals(Blocks.DIRT, host.level.getBlockState(new BlockPos(0, 4, 1)).getBlock());
        // Two cells at each of the two uses take 4 of the 9 dirt.
        assertEquals(5, player.getMainHandItem().getCount());
    }
}
