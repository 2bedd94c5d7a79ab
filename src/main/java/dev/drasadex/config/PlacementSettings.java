/*
 * Holds one player's shape-placement options: an on/off switch, an odd grid size, how many layers
 * to place forward and backward, a preview flag, and an 81-bit cell mask split over a long and an
 * int. The mask always covers the full 9x9 storage grid, and the active grid is a centred square
 * of gridSize cells inside it. Cells outside the active grid keep their bits and show up again
 * when the grid grows. Every instance passes through the compact constructor, which normalizes
 * each value, so the with-methods and toggleGlobalCell can never produce an out-of-range field or
 * a cleared centre cell.
 */
package dev.drasadex.config;

public record PlacementSettings(
        boolean enabled,
        int gridSize,
        int depth,
        int frontDepth,
        boolean preview,
        long maskLow,
        int maskHigh
) {
    public static final int MIN_GRID_SIZE = 3;
    public static final int DEFAULT_GRID_SIZE = 5;
    public static final int MAX_GRID_SIZE = 9;
    public static final int STORAGE_GRID_SIZE = 9;
    /**
     * There are 81 cells, and a cell's index is y * 9 + x; indexes 0 to 63 live in maskLow and 64
     * to 80 in maskHigh.
     */
    public static final int CELL_COUNT = STORAGE_GRID_SIZE * STORAGE_GRID_SIZE;
    public static final int CENTER_COORDINATE = STORAGE_GRID_SIZE / 2;
    /**
     * The centre is (4,4), and its index is 4*9+4 = 40, so its bit always lives in maskLow.
     */
    public static final int CENTER_INDEX = CENTER_COORDINATE * STORAGE_GRID_SIZE + CENTER_COORDINATE;
    public static final int MIN_DEPTH = 1;
    public static final int MAX_DEPTH = 16;
    public static final int MIN_FRONT_DEPTH = 0;
    public static final int DEFAULT_FRONT_DEPTH = 0;
    public static final int MAX_FRONT_DEPTH = 4;

    /**
     * maskHigh uses 81 - 64 = 17 bits, so VALID_HIGH_MASK is (1<<17)-1 = 131071.
     */
    private static final int HIGH_BIT_COUNT = CELL_COUNT - Long.SIZE;
    private static final int VALID_HIGH_MASK = (1 << HIGH_BIT_COUNT) - 1;

    public PlacementSettings {
        gridSize = normalizeGridSize(gridSize);
        // Depth is clamped to 1..16 and front depth to 0..4, so longitudinalLayerCount ranges from
        // 1 to 20.
        depth = Math.max(MIN_DEPTH, Math.min(MAX_DEPTH, depth));
        frontDepth = Math.max(MIN_FRONT_DEPTH, Math.min(MAX_FRONT_DEPTH, frontDepth));
        // Bits of maskHigh above the 17th are dropped; maskLow needs no trim because each of its
        // 64 bits maps to a cell.
        maskHigh &= VALID_HIGH_MASK;
        // The centre cell is always selected.
        maskLow |= 1L << CENTER_INDEX;
    }

    public static PlacementSettings defaults() {
        Mask mask = crossMask();
        return new PlacementSettings(
                true,
                DEFAULT_GRID_SIZE,
                MIN_DEPTH,
                DEFAULT_FRONT_DEPTH,
                true,
                mask.low(),
                mask.high()
        );
    }

    /**
     * Takes coordinates local to the active grid (0 to gridSize-1) and shifts them by the centring
     * offset. For gridSize 5 the offset is 2, so local (0,0) reads global (2,2), which is index
     * 20.
     */
    public boolean selected(int x, int y) {
        if (x < 0 || x >= this.gridSize || y < 0 || y >= this.gridSize) {
            return false;
        }

        int offset = this.activeGridOffset();
        return this.selectedGlobal(x + offset, y + offset);
    }

    public boolean selectedGlobal(int globalX, int globalY) {
        if (!this.insideActiveGrid(globalX, globalY)) {
            return false;
        }

        return this.bitSelected(globalY * STORAGE_GRID_SIZE + globalX);
    }

    public boolean insideActiveGrid(int globalX, int globalY) {
        if (globalX < 0 || globalX >= STORAGE_GRID_SIZE || globalY < 0 || globalY >= STORAGE_GRID_SIZE) {
            return false;
        }

        int offset = this.activeGridOffset();
        return globalX >= offset && globalX < offset + this.gridSize
                && globalY >= offset && globalY < offset + this.gridSize;
    }

    /**
     * Counts only bits inside the active grid. The result is always at least 1, because the centre
     * (4,4) lies inside every allowed grid: the offset is at most 3 and the far edge at least 6.
     */
    public int selectedCellCount() {
        int count = 0;
        int offset = this.activeGridOffset();
        for (int y = 0; y < this.gridSize; ++y) {
            for (int x = 0; x < this.gridSize; ++x) {
                if (this.bitSelected((y + offset) * STORAGE_GRID_SIZE + x + offset)) {
                    ++count;
                }
            }
        }
        return count;
    }

    public int longitudinalLayerCount() {
        return this.depth + this.frontDepth;
    }

    public PlacementSettings withEnabled(boolean value) {
        return new PlacementSettings(value, this.gridSize, this.depth, this.frontDepth, this.preview, this.maskLow, this.maskHigh);
    }

    public PlacementSettings withPreview(boolean value) {
        return new PlacementSettings(this.enabled, this.gridSize, this.depth, this.frontDepth, value, this.maskLow, this.maskHigh);
    }

    public PlacementSettings withGridSize(int value) {
        return new PlacementSettings(this.enabled, value, this.depth, this.frontDepth, this.preview, this.maskLow, this.maskHigh);
    }

    public PlacementSettings withDepth(int value) {
        return new PlacementSettings(this.enabled, this.gridSize, value, this.frontDepth, this.preview, this.maskLow, this.maskHigh);
    }

    public PlacementSettings withFrontDepth(int value) {
        return new PlacementSettings(this.enabled, this.gridSize, this.depth, value, this.preview, this.maskLow, this.maskHigh);
    }

    public PlacementSettings withMask(Mask mask) {
        return new PlacementSettings(this.enabled, this.gridSize, this.depth, this.frontDepth, this.preview, mask.low(), mask.high());
    }

    /**
     * Returns this, unchanged, for cells outside the active grid and for the centre cell.
     * Otherwise it flips one bit; for example, global (4,8) has index 76, which flips bit 12 of
     * maskHigh.
     */
    public PlacementSettings toggleGlobalCell(int globalX, int globalY) {
        if (!this.insideActiveGrid(globalX, globalY)) {
            return this;
        }

        int index = globalY * STORAGE_GRID_SIZE + globalX;
        if (index == CENTER_INDEX) {
            return this;
        }

        long low = this.maskLow;
        int high = this.maskHigh;
        if (index < Long.SIZE) {
            low ^= 1L << index;
        } else {
            high ^= 1 << (index - Long.SIZE);
        }
        return new PlacementSettings(this.enabled, this.gridSize, this.depth, this.frontDepth, this.preview, low, high);
    }

    /**
     * Cycles 3, 5, 7, 9 and back to 3. The constructor only ever stores these four sizes, so only
     * 9 reaches the default branch.
     */
    public int nextGridSize() {
        return switch (this.gridSize) {
            case MIN_GRID_SIZE -> 5;
            case 5 -> 7;
            case 7 -> MAX_GRID_SIZE;
            default -> MIN_GRID_SIZE;
        };
    }

    public static Mask singleMask() {
        return maskOf(CENTER_COORDINATE, CENTER_COORDINATE);
    }

    /**
     * Builds a plus shape: the centre and its four direct neighbours. defaults uses this mask.
     */
    public static Mask crossMask() {
        MaskBuilder builder = new MaskBuilder();
        builder.set(CENTER_COORDINATE, CENTER_COORDINATE - 1);
        builder.set(CENTER_COORDINATE - 1, CENTER_COORDINATE);
        builder.set(CENTER_COORDINATE, CENTER_COORDINATE);
        builder.set(CENTER_COORDINATE + 1, CENTER_COORDINATE);
        builder.set(CENTER_COORDINATE, CENTER_COORDINATE + 1);
        return builder.build();
    }

    public static Mask square3Mask() {
        MaskBuilder builder = new MaskBuilder();
        for (int y = CENTER_COORDINATE - 1; y <= CENTER_COORDINATE + 1; ++y) {
            for (int x = CENTER_COORDINATE - 1; x <= CENTER_COORDINATE + 1; ++x) {
                builder.set(x, y);
            }
        }
        return builder.build();
    }

    /**
     * Sets every cell of the active grid for the normalized size; for size 7 the offset is 1, so
     * cells 1 to 7 on both axes are set.
     */
    public static Mask allMask(int gridSize) {
        int normalizedSize = normalizeGridSize(gridSize);
        int offset = (STORAGE_GRID_SIZE - normalizedSize) / 2;
        MaskBuilder builder = new MaskBuilder();
        for (int y = 0; y < normalizedSize; ++y) {
            for (int x = 0; x < normalizedSize; ++x) {
                builder.set(x + offset, y + offset);
            }
        }
        return builder.build();
    }

    private int activeGridOffset() {
        // Gives the offset that centres the active grid in the 9-wide store: 3 gives 3, 5 gives 2,
        // 7 gives 1 and 9 gives 0.
        return (STORAGE_GRID_SIZE - this.gridSize) / 2;
    }

    private boolean bitSelected(int index) {
        if (index < Long.SIZE) {
            return (this.maskLow & (1L << index)) != 0L;
        }
        return (this.maskHigh & (1 << (index - Long.SIZE))) != 0;
    }

    /**
     * Rounds up to the next allowed odd size, capped at 9: 4 becomes 5, 8 becomes 9, and any value
     * up to 3, negatives included, becomes 3.
     */
    private static int normalizeGridSize(int value) {
        if (value <= MIN_GRID_SIZE) {
            return MIN_GRID_SIZE;
        }
        if (value <= 5) {
            return 5;
        }
        if (value <= 7) {
            return 7;
        }
        return MAX_GRID_SIZE;
    }

    private static Mask maskOf(int globalX, int globalY) {
        MaskBuilder builder = new MaskBuilder();
        builder.set(globalX, globalY);
        return builder.build();
    }

    public record Mask(long low, int high) {
    }

    /**
     * Accumulates bits using the same index layout as bitSelected. set does no bounds check, and
     * every caller passes coordinates within 0..8.
     */
    private static final class MaskBuilder {
        private long low;
        private int high;

        private void set(int globalX, int globalY) {
            int index = globalY * STORAGE_GRID_SIZE + globalX;
            if (index < Long.SIZE) {
                this.low |= 1L << index;
            } else {
                this.high |= 1 << (index - Long.SIZE);
            }
        }

        private Mask build() {
            return new Mask(this.low, this.high);
        }
    }
}
