/*
 * Produces one flat quad per owned tile within render distance of the player. Each quad spans the
 * tile's block square at renderY and is tinted with its owner's fill color. Tiles are drawn
 * independently, so neighbouring tiles give adjacent quads rather than one merged shape.
 */
package sk.galvatec.mc.heatprotect.visualize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds flat filled quads per owned tile without creating a full grid mesh.
 */
public final class ClaimFillRenderer {
    private ClaimFillRenderer() {
    }

    public static List<FilledQuad> buildFills(Map<Integer, Set<Long>> tilesByOwner, int tileSize,
            double renderY, double playerX, double playerZ, int maxRenderDistanceBlocks) {
        List<FilledQuad> quads = new ArrayList<>();

        for (Map.Entry<Integer, Set<Long>> entry : tilesByOwner.entrySet()) {
            // One color array per owner, shared by all of that owner's quads.
            float[] color = OwnerColors.fillColor(entry.getKey());
            for (long key : entry.getValue()) {
                // Unpacks the TileCoord.key layout, with tile x in the high 32 bits and tile z in
                // the low 32 bits.
                int tx = (int) (key >> 32);
                int tz = (int) key;
                if (!VisualizationRenderBounds.isTileWithinDistance(tx, tz, tileSize, playerX, playerZ,
                        maxRenderDistanceBlocks)) {
                    continue;
                }
                double minX = TileBinning.tileMinBlock(tx, tileSize);
                double minZ = TileBinning.tileMinBlock(tz, tileSize);
                quads.add(new FilledQuad(
                        minX, renderY, minZ,
                        minX + tileSize, renderY, minZ + tileSize,
                        color[0], color[1], color[2], color[3]));
            }
        }
        return quads;
    }
}
