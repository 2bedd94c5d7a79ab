// Stand-in start for the game with this mod: loads it on the client side, joins one player holding
// stone over a stone floor, uses the stone on the floor once and runs server ticks until nothing
// more is placed, printing the chat lines and each block placed.
package net.neoforged.fml.loading;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;

public final class ExampleMain {
    private ExampleMain() {
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        GameHost host = new GameHost(Dist.CLIENT);
        for (int x = -4; x <= 4; ++x) {
            for (int z = -4; z <= 4; ++z) {
                host.level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
            }
        }
        ItemStack stone = new ItemStack(Items.STONE, 64);
        ServerPlayer player = host.join(UUID.randomUUID(), Direction.NORTH, false, stone, ItemStack.EMPTY);
        host.tickClient();
        System.out.println("Stone held: " + stone.getCount());

        Map<BlockPos, BlockState> before = host.level.getBlocks();
        host.use(player, new BlockPos(0, 0, 0), Direction.UP);
        int placed;
        do {
            placed = host.level.getBlocks().size();
            host.tickServer();
        } while (host.level.getBlocks().size() != placed);

        Map<BlockPos, BlockState> after = new HashMap<>(host.level.getBlocks());
        after.entrySet().removeIf(entry -> entry.getValue().equals(before.get(entry.getKey())));
        after.forEach((pos, state) -> System.out.println("Placed " + state + " at " + pos));
        player.chatLines().forEach(line -> System.out.println("Chat: " + line));
        System.out.println("Stone held: " + stone.getCount());
    }
}
