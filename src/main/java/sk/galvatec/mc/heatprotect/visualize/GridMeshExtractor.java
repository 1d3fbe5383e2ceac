/*
 * Builds a line grid over an inclusive rectangle of tiles at height y. There is one line along z
 * at every tile x boundary and one line along x at every tile z boundary. Each line spans the
 * whole rectangle rather than a single tile.
 */
package sk.galvatec.mc.heatprotect.visualize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generates a flat mesh along every tile boundary inside a tile bounds rectangle.
 */
public final class GridMeshExtractor {
    private GridMeshExtractor() {
    }

    public static List<LineSegment> extractMesh(int minTx, int maxTx, int minTz, int maxTz, int tileSize, double y) {
        int minBlockX = TileBinning.tileMinBlock(minTx, tileSize);
        int maxBlockX = TileBinning.tileMinBlock(maxTx, tileSize) + tileSize;
        int minBlockZ = TileBinning.tileMinBlock(minTz, tileSize);
        int maxBlockZ = TileBinning.tileMinBlock(maxTz, tileSize) + tileSize;

        List<LineSegment> segments = new ArrayList<>();
        Set<String> emitted = new HashSet<>();

        // Runs to maxTx + 1 to include the far edge: minTx 0, maxTx 1 and tileSize 16 give lines
        // at x = 0, 16 and 32.
        for (int tx = minTx; tx <= maxTx + 1; tx++) {
            double x = TileBinning.tileMinBlock(tx, tileSize);
            addLine(segments, emitted, x, minBlockZ, x, maxBlockZ, y);
        }

        for (int tz = minTz; tz <= maxTz + 1; tz++) {
            double z = TileBinning.tileMinBlock(tz, tileSize);
            addLine(segments, emitted, minBlockX, z, maxBlockX, z, y);
        }

        return segments;
    }

    private static void addLine(List<LineSegment> segments, Set<String> emitted, double x1, double z1, double x2, double z2,
            double y) {
        LineSegment segment = new LineSegment(x1, y, z1, x2, y, z2);
        // A segment whose dedupeKey was already seen is skipped.
        if (emitted.add(segment.dedupeKey())) {
            segments.add(segment);
        }
    }
}
