// Stand-in for Minecraft's Blocks: the few blocks the stand-in world and the tests use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block DIRT = new Block("dirt");
    public static final Block STONE_SLAB = new SlabBlock("stone_slab");
    public static final Block CHEST = new ChestBlock("chest");

    private Blocks() {
    }
}
