// Stand-in for Minecraft's BlockHitResult: a block, the face hit and the point hit.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Vec3 location;
    private final Direction direction;
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos) {
        this.location = location;
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /**
     * A hit in the middle of the given face of the block.
     */
    public static BlockHitResult onFace(BlockPos pos, Direction face) {
        return new BlockHitResult(new Vec3(
                pos.getX() + 0.5 + face.getStepX() * 0.5,
                pos.getY() + 0.5 + face.getStepY() * 0.5,
                pos.getZ() + 0.5 + face.getStepZ() * 0.5), face, pos);
    }

    @Override
    public Type getType() {
        // Always a block hit; Minecraft's also reports MISS for misses.
        return Type.BLOCK;
    }

    public Direction getDirection() {
        return this.direction;
    }

    public BlockPos getBlockPos() {
        return this.blockPos;
    }

    public Vec3 getLocation() {
        return this.location;
    }
}
