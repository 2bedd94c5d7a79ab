// Stand-in for Minecraft's BlockState: a block with property values, compared by value.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return this.block;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!this.values.containsKey(property)) {
            throw new IllegalArgumentException(this + " has no property " + property);
        }
        return (T) this.values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new HashMap<>(this.values);
        // Adds a property the state lacks, where Minecraft's setValue throws.
        changed.put(property, value);
        return new BlockState(this.block, changed);
    }

    public boolean hasProperty(Property<?> property) {
        return this.values.containsKey(property);
    }

    /**
     * Only air can be placed into.
     */
    public boolean canBeReplaced() {
        // Only air counts here, where in Minecraft other replaceable blocks, such as water or
        // short grass, count too.
        return this.block == Blocks.AIR;
    }

    /**
     * Air, or a single slab that the same slab item in use fills up.
     */
    public boolean canBeReplaced(BlockPlaceContext context) {
        return this.canBeReplaced() || this.block instanceof SlabBlock && this.getValue(BlockStateProperties.SLAB_TYPE) != SlabType.DOUBLE
                && context.getItemInHand().getItem() == this.block.asItem();
    }

    @Override
    public boolean equals(Object other) {
        // Equal by value here, where Minecraft shares one instance per state.
        return other instanceof BlockState state && state.block == this.block && state.values.equals(this.values);
    }

    @Override
    public int hashCode() {
        return this.block.hashCode() * 31 + this.values.hashCode();
    }

    @Override
    public String toString() {
        return this.values.isEmpty() ? this.block.toString() : this.block + "" + this.values;
    }
}
