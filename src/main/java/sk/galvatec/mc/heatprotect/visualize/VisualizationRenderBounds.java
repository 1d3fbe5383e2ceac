/*
 * Converts render distance from chunks to blocks and uses it to cull tiles. One test measures from
 * the player to the nearest point of a tile's square. Two helpers narrow a tile index range to the
 * player's reach along one axis, never going past the grid's own bounds.
 */
package sk.galvatec.mc.heatprotect.visualize;

import net.minecraft.client.Minecraft;

/**
 * Render distance window for visualization.
 */
public final class VisualizationRenderBounds {
    private static final int BLOCKS_PER_CHUNK = 16;

    private VisualizationRenderBounds() {
    }

    public static int maxDistanceBlocks(Minecraft client) {
        // The effective render distance is a chunk radius; e.g. 12 chunks gives 192 blocks.
        int chunkRadius = client.options.getEffectiveRenderDistance();
        return chunkRadius * BLOCKS_PER_CHUNK;
    }

    public static boolean isTileWithinDistance(
            int tx,
            int tz,
            int tileSize,
            double playerX,
            double playerZ,
            int maxDistanceBlocks
    ) {
        int minX = TileBinning.tileMinBlock(tx, tileSize);
        int minZ = TileBinning.tileMinBlock(tz, tileSize);
        int maxX = minX + tileSize;
        int maxZ = minZ + tileSize;

        // Clamping the player position onto the tile's square gives the tile's closest point, so a
        // player inside the tile yields distance zero.
        double closestX = Math.max(minX, Math.min(playerX, maxX));
        double closestZ = Math.max(minZ, Math.min(playerZ, maxZ));
        double dx = playerX - closestX;
        double dz = playerZ - closestZ;
        double maxDist = maxDistanceBlocks;
        // Squared distances avoid a square root; e.g. tile 0..16 with the player at x 40, z 8
        // gives dx 24 and dz 0, and 576 <= 192² passes.
        return dx * dx + dz * dz <= maxDist * maxDist;
    }

    public static int clampedMinTile(int gridMin, int tileSize, double playerCoord, int maxDistanceBlocks) {
        // Floors before the int cast so negative values round down; e.g. player 10.5 with 192
        // gives -181.5, which becomes -182, not -181.
        int minBlock = (int) Math.floor(playerCoord - maxDistanceBlocks);
        return Math.max(gridMin, TileBinning.tileOf(minBlock, tileSize));
    }

    public static int clampedMaxTile(int gridMax, int tileSize, double playerCoord, int maxDistanceBlocks) {
        int maxBlock = (int) Math.floor(playerCoord + maxDistanceBlocks);
        // When the player is far from the grid this can fall below the result of clampedMinTile,
        // so callers must check min <= max.
        return Math.min(gridMax, TileBinning.tileOf(maxBlock, tileSize));
    }
}
