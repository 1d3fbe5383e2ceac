/*
 * Turns per-tile heat into translucent flat quads at renderY. Tiles beyond render distance or with
 * zero heat are skipped. Heat from 0 to 255 is scaled into an intensity that blends each quad's
 * color from white toward orange.
 */
package sk.galvatec.mc.heatprotect.visualize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Flat orange heat tiles on the claims plane.
 */
public final class HeatOverlayRenderer {
    private static final float HEAT_ALPHA = 0.45f;
    private static final float ORANGE_R = 1.0f;
    private static final float ORANGE_G = 0.45f;
    private static final float ORANGE_B = 0.05f;

    private HeatOverlayRenderer() {
    }

    public static List<FilledQuad> buildTiles(Map<Long, TileHeat> heatByTile, int tileSize,
            double renderY, double playerX, double playerZ, int maxRenderDistanceBlocks) {
        List<FilledQuad> quads = new ArrayList<>();
        for (Map.Entry<Long, TileHeat> entry : heatByTile.entrySet()) {
            int tx = (int) (entry.getKey() >> 32);
            // The double cast unboxes the Long before truncating it to its low 32 bits, which hold
            // the tile z.
            int tz = (int) (long) entry.getKey();
            if (!VisualizationRenderBounds.isTileWithinDistance(tx, tz, tileSize, playerX, playerZ,
                    maxRenderDistanceBlocks)) {
                continue;
            }
            int heatValue = entry.getValue().maxHeat();
            if (heatValue == 0) {
                continue;
            }
            // maxHeat comes from TileHeat in the range 0 to 255, so intensity runs from 0 to 1.
            float intensity = heatValue / 255f;
            quads.add(tileFlat(tx, tz, tileSize, renderY, intensity));
        }
        return quads;
    }

    private static FilledQuad tileFlat(int tx, int tz, int tileSize, double y, float intensity) {
        double minX = TileBinning.tileMinBlock(tx, tileSize);
        double minZ = TileBinning.tileMinBlock(tz, tileSize);
        double maxX = minX + tileSize;
        double maxZ = minZ + tileSize;

        // Heat 51 gives intensity 0.2, so green is 1 + (0.45 - 1) * 0.2 = 0.89 and blue is 0.81;
        // heat 255 gives full orange. Alpha stays 0.45 at every heat.
        return new FilledQuad(
                minX, y, minZ,
                maxX, y, maxZ,
                lerp(1f, ORANGE_R, intensity),
                lerp(1f, ORANGE_G, intensity),
                lerp(1f, ORANGE_B, intensity),
                HEAT_ALPHA);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
