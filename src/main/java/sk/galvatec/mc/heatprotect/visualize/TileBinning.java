package sk.galvatec.mc.heatprotect.visualize;

/**
 * Maps block coordinates to grid tile indices (floor division; supports negative coords).
 */
public final class TileBinning {
    private TileBinning() {
    }

    /**
     * Floor division keeps negative coordinates in the correct tile: coord -1 with size 16 is in
     * tile -1, not 0.
     */
    public static int tileOf(int coord, int tileSize) {
        if (tileSize <= 0) {
            throw new IllegalArgumentException("tileSize must be positive");
        }
        return Math.floorDiv(coord, tileSize);
    }

    public static int tileMinBlock(int tile, int tileSize) {
        return tile * tileSize;
    }

    /**
     * Returns the inclusive last block: tile -1 at size 16 spans -16 to -1.
     */
    public static int tileMaxBlock(int tile, int tileSize) {
        return tile * tileSize + tileSize - 1;
    }
}
