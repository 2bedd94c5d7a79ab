// Stand-in for Minecraft's Level: one world of block states, air where none is set, loaded between
// the build limits y -64 and 319, with a game time and a world border.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;

public class Level {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private long gameTime;

    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y;
    }

    public BlockState getBlockState(BlockPos pos) {
        // Outside the build limits this gives plain air, where Minecraft gives void air.
        return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * @return false where the position is not loaded, and nothing changes
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (!this.isLoaded(pos)) {
            return false;
        }
        if (state.getBlock() == Blocks.AIR) {
            this.blocks.remove(pos);
        } else {
            this.blocks.put(pos, state);
        }
        return true;
    }

    /**
     * Every block that is not air, by position.
     */
    public Map<BlockPos, BlockState> getBlocks() {
        return Map.copyOf(this.blocks);
    }

    public WorldBorder getWorldBorder() {
        return this.worldBorder;
    }

    /**
     * Whether the player may change the block at pos; any player may anywhere.
     */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    public void tickTime() {
        ++this.gameTime;
    }
}
