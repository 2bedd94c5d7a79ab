// Stand-in for Minecraft's SlabBlock: fills up a single slab of its own into a double slab, else
// takes the top half when the hit is in the upper half of the block it goes into, else the bottom.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

public class SlabBlock extends Block {
    public SlabBlock(String name) {
        super(name);
        this.defaultState = new BlockState(this, Map.of(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        if (context.getLevel().getBlockState(context.getClickedPos()).getBlock() == this) {
            return this.defaultState.setValue(BlockStateProperties.SLAB_TYPE, SlabType.DOUBLE);
        }
        double heightInBlock = context.getClickLocation().y - context.getClickedPos().getY();
        return this.defaultState.setValue(BlockStateProperties.SLAB_TYPE, heightInBlock > 0.5 ? SlabType.TOP : SlabType.BOTTOM);
    }
}
