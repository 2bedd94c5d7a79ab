// Stand-in for Minecraft's ChestBlock: a block with a block entity.
package net.minecraft.world.level.block;

public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock(String name) {
        super(name);
    }
}
