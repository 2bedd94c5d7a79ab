// Stand-in for Minecraft's BlockItem: places its block where the context says and uses up one
// item unless the player is creative.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(block.toString());
        this.block = block;
        block.setItem(this);
    }

    public Block getBlock() {
        return this.block;
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockPos pos = context.getClickedPos();
        // No sound or block-entity data here, unlike Minecraft's placement.
        if (!context.getLevel().setBlockAndUpdate(pos, this.block.getStateForPlacement(context))) {
            return InteractionResult.FAIL;
        }
        if (context.getPlayer() == null || !context.getPlayer().isCreative()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
