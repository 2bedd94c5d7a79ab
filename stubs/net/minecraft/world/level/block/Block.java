// Stand-in for Minecraft's Block: a named block with a default state and the item that places it.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    protected BlockState defaultState;
    private Item item;

    public Block(String name) {
        this.name = name;
        this.defaultState = new BlockState(this, Map.of());
    }

    public Item asItem() {
        return this.item;
    }

    /**
     * Called by the BlockItem made for this block.
     */
    public void setItem(BlockItem item) {
        this.item = item;
    }

    public BlockState defaultBlockState() {
        return this.defaultState;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultState;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
