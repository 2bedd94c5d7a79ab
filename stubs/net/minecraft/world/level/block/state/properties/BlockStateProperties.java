// Stand-in for Minecraft's BlockStateProperties: the one property the mod reads.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final Property<SlabType> SLAB_TYPE = new Property<>("type");

    private BlockStateProperties() {
    }
}
