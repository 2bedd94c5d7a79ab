// Stand-in for Minecraft's Items: the items that place the stand-in blocks, and one that does not.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item STONE = new BlockItem(Blocks.STONE);
    public static final Item DIRT = new BlockItem(Blocks.DIRT);
    public static final Item STONE_SLAB = new BlockItem(Blocks.STONE_SLAB);
    public static final Item CHEST = new BlockItem(Blocks.CHEST);
    public static final Item STICK = new Item("stick");

    private Items() {
    }
}
