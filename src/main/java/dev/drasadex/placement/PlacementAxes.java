/*
 * Maps a clicked face to three grid axes: forward along the face, with right and up spanning the
 * grid plane.
 */
package dev.drasadex.placement;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public record PlacementAxes(Direction forward, Direction right, Direction up) {
    public static PlacementAxes fromFace(Player player, Direction forward) {
        if (forward.getAxis().isHorizontal()) {
            return new PlacementAxes(forward, forward.getClockWise(), Direction.UP);
        }

        Direction horizontal = player.getDirection();
        Direction right = horizontal.getClockWise();
        // On the top face while facing north, right is east and up is north; on the bottom face,
        // up turns south.
        Direction up = forward == Direction.UP ? horizontal : horizontal.getOpposite();
        return new PlacementAxes(forward, right, up);
    }
}
