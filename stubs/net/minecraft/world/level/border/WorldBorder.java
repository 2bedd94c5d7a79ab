// Stand-in for Minecraft's WorldBorder: a square around x 0, z 0, the given number of blocks wide.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double size = 60_000_000;

    public void setSize(double size) {
        this.size = size;
    }

    public boolean isWithinBounds(BlockPos pos) {
        double half = this.size / 2;
        return pos.getX() >= -half && pos.getX() + 1 <= half && pos.getZ() >= -half && pos.getZ() + 1 <= half;
    }
}
