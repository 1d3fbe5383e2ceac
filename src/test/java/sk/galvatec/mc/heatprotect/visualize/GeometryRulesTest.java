/*
 * Exercises the geometry helpers directly, without the game. It covers boundary extraction over
 * sets of packed tile keys, the grid mesh, the render-distance tile range and the plane's height
 * clamp. Segment sets are compared by dedupeKey, so direction and order do not matter. Separate
 * size checks catch duplicate or unmerged segments.
 */
package sk.galvatec.mc.heatprotect.visualize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Boundary tracing, the grid mesh, render bounds and the plane's clamps. */
class GeometryRulesTest {

    /**
     * Packs each coordinate with TileCoord.key, the set form that extractBoundaries takes.
     */
    private static Set<Long> tiles(TileCoord... coords) {
        return Stream.of(coords).map(TileCoord::key).collect(Collectors.toSet());
    }

    /**
     * A segment and its reverse give the same key, so expected sides can be written in either
     * direction.
     */
    private static Set<String> keys(List<LineSegment> segments) {
        return segments.stream().map(LineSegment::dedupeKey).collect(Collectors.toSet());
    }

    /** The four sides of the axis-aligned rectangle, at y 0. */
    private static Stream<LineSegment> rectangle(double minX, double minZ, double maxX, double maxZ) {
        return Stream.of(new LineSegment(minX, 0, minZ, maxX, 0, minZ), new LineSegment(maxX, 0, minZ, maxX, 0, maxZ),
                new LineSegment(maxX, 0, maxZ, minX, 0, maxZ), new LineSegment(minX, 0, maxZ, minX, 0, minZ));
    }

    @Test
    void boundaryOfARingOfTilesIsItsOuterRectangleAndItsHole() {
        Set<Long> ring = tiles(new TileCoord(0, 0), new TileCoord(1, 0), new TileCoord(2, 0), new TileCoord(0, 1),
                new TileCoord(2, 1), new TileCoord(0, 2), new TileCoord(1, 2), new TileCoord(2, 2));
        // Tile size 1 at y 0, on a 3 by 3 square less its centre.
        List<LineSegment> segments = ClaimBoundaryExtractor.extractBoundaries(ring, 1, 0);
        // Eight segments: each outer side spans three tile edges yet is one merged segment, plus
        // the four sides of the one-tile hole.
        assertEquals(8, segments.size());
        assertEquals(keys(Stream.concat(rectangle(0, 0, 3, 3), rectangle(1, 1, 2, 2)).toList()), keys(segments));
    }

    @Test
    void tilesTouchingOnlyAtACornerAreTracedApart() {
        List<LineSegment> segments = ClaimBoundaryExtractor.extractBoundaries(
                tiles(new TileCoord(0, 0), new TileCoord(1, 1)), 16, 0);
        // The two squares share only the corner (16, 16), so they are traced as two separate
        // outlines of four sides each.
        assertEquals(keys(Stream.concat(rectangle(0, 0, 16, 16), rectangle(16, 16, 32, 32)).toList()), keys(segments));
        assertEquals(8, segments.size());
    }

    @Test
    void negativeTilesLieBelowZeroAndStraightRunsAreMerged() {
        List<LineSegment> segments = ClaimBoundaryExtractor.extractBoundaries(
                tiles(new TileCoord(-2, -1), new TileCoord(-1, -1)), 16, 0);
        // With size 16 the tiles span x -32 to 0 and z -16 to 0. The shared edge at x -16 is
        // dropped and the long sides merge, which leaves four segments.
        assertEquals(keys(rectangle(-32, -16, 0, 0).toList()), keys(segments));
        assertEquals(4, segments.size());
        // Corner (-1,-1) packs to the key -1.
        assertEquals(keys(rectangle(-1, -1, 0, 0).toList()),
                keys(ClaimBoundaryExtractor.extractBoundaries(tiles(new TileCoord(-1, -1)), 1, 0)));
    }

    @Test
    void gridMeshHasEachTileBorderOnceIncludingTheFarSides() {
        // Tiles -1 to 0 in x and 0 in z, size 16, at y 5. That gives x borders at -16, 0 and 16,
        // the last being the far side, and z borders at 0 and 16. Each is one segment across the
        // whole range, and the reversed third segment still matches by key.
        List<LineSegment> mesh = GridMeshExtractor.extractMesh(-1, 0, 0, 0, 16, 5);
        assertEquals(Set.of(
                new LineSegment(-16, 5, 0, -16, 5, 16).dedupeKey(),
                new LineSegment(0, 5, 0, 0, 5, 16).dedupeKey(),
                new LineSegment(16, 5, 16, 16, 5, 0).dedupeKey(),
                new LineSegment(-16, 5, 0, 16, 5, 0).dedupeKey(),
                new LineSegment(-16, 5, 16, 16, 5, 16).dedupeKey()), keys(mesh));
        assertEquals(5, mesh.size());
    }

    @Test
    void renderBoundsCountTilesTouchingTheRangeAndFloorNegativePositions() {
        // Tile 12 starts at block 192, exactly the distance from a camera at x 0, and it counts.
        // Tile (12, 12) does not count, even though each axis alone is at 192, so the check is not
        // per axis. Tile -14 ends at -208, beyond the distance.
        assertTrue(VisualizationRenderBounds.isTileWithinDistance(12, 0, 16, 0, 0, 192));
        assertFalse(VisualizationRenderBounds.isTileWithinDistance(12, 12, 16, 0, 0, 192));
        assertFalse(VisualizationRenderBounds.isTileWithinDistance(-14, 0, 16, 0, 0, 192));
        // -13 is the floor of (-0.5 - 192) / 16 = -12.03, and the requested -100 is raised to it.
        // The maximum is the floor of (-0.5 + 192) / 16 = 11.97, which is 11.
        assertEquals(-13, VisualizationRenderBounds.clampedMinTile(-100, 16, -0.5, 192));
        assertEquals(11, VisualizationRenderBounds.clampedMaxTile(100, 16, -0.5, 192));
        // A request already inside the range, -5, is kept as it is.
        assertEquals(-5, VisualizationRenderBounds.clampedMinTile(-5, 16, -0.5, 192));
        // Block -1 falls in tile -1, not 0, because the division floors rather than truncates.
        assertEquals(-1, TileBinning.tileOf(-1, 16));
    }

    @Test
    void planeStaysWithinTheLevelsHeight() {
        // 400 is clamped to the top of 320, and moving up from there stays at 320.
        VisualizationPlaneY.setTo(400, -64, 320);
        assertEquals(320.0, VisualizationPlaneY.get());
        VisualizationPlaneY.moveUp(-64, 320);
        assertEquals(320.0, VisualizationPlaneY.get());
        // -100 is clamped to -64, and moving down stays there.
        VisualizationPlaneY.setTo(-100, -64, 320);
        VisualizationPlaneY.moveDown(-64, 320);
        assertEquals(-64.0, VisualizationPlaneY.get());
        // The render height sits 0.05 above the plane.
        assertEquals(-63.95, VisualizationPlaneY.getRenderY(), 1e-9);
    }
}
