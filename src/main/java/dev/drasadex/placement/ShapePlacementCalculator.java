/*
 * Expands the selected grid cells into world positions around a placed block. calculate walks each
 * longitudinal layer, then each selected cell row by row. It converts each cell to signed offsets
 * from the grid centre and hands them to offset, which projects them onto the axes.
 */
package dev.drasadex.placement;

import dev.drasadex.config.PlacementSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public final class ShapePlacementCalculator {
    private ShapePlacementCalculator() {
    }

    public static List<BlockPos> calculate(
            BlockPos origin,
            PlacementAxes axes,
            PlacementSettings settings,
            boolean includeOrigin
    ) {
        // The capacity is exact when the origin is included.
        List<BlockPos> positions = new ArrayList<>(settings.selectedCellCount() * settings.longitudinalLayerCount());
        for (int longitudinalOffset : layerOffsets(settings)) {
            for (int y = 0; y < settings.gridSize(); ++y) {
                for (int x = 0; x < settings.gridSize(); ++x) {
                    if (!settings.selected(x, y)) {
                        continue;
                    }

                    // Row 0 is the top of the grid, so v is flipped: for gridSize 5, cell (0,0)
                    // gives u -2 and v 2, while (2,2) is the centre with u and v both 0.
                    int u = x - settings.gridSize() / 2;
                    int v = settings.gridSize() / 2 - y;
                    if (!includeOrigin && u == 0 && v == 0 && longitudinalOffset == 0) {
                        continue;
                    }

                    positions.add(offset(origin, axes, u, v, longitudinalOffset));
                }
            }
        }
        return positions;
    }

    /**
     * Orders the layers as 0 to depth-1 along forward, then -1 to -frontDepth backward; depth 2
     * with front depth 1 gives 0, 1, -1.
     */
    private static List<Integer> layerOffsets(PlacementSettings settings) {
        List<Integer> offsets = new ArrayList<>(settings.longitudinalLayerCount());
        for (int offset = 0; offset < settings.depth(); ++offset) {
            offsets.add(offset);
        }
        for (int offset = 1; offset <= settings.frontDepth(); ++offset) {
            offsets.add(-offset);
        }
        return offsets;
    }

    /**
     * Each axis contributes its unit step times its coefficient. With right east, up UP and
     * forward north, u 1, v 2 and layer 3 give the offset (1, 2, -3).
     */
    public static BlockPos offset(BlockPos origin, PlacementAxes axes, int u, int v, int longitudinalOffset) {
        int dx = axes.right().getStepX() * u
                + axes.up().getStepX() * v
                + axes.forward().getStepX() * longitudinalOffset;
        int dy = axes.right().getStepY() * u
                + axes.up().getStepY() * v
                + axes.forward().getStepY() * longitudinalOffset;
        int dz = axes.right().getStepZ() * u
                + axes.up().getStepZ() * v
                + axes.forward().getStepZ() * longitudinalOffset;
        return origin.offset(dx, dy, dz);
    }
}
