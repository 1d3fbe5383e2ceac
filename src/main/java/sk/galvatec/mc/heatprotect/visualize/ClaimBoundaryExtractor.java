/*
 * Turns a set of packed tile keys into outline line segments on a flat plane at height y. Tiles
 * are split into side-connected groups. For each group, the tile sides facing a tile outside the
 * group are collected as corner-to-corner edges. These are chained into closed rings by walking
 * shared corners, and corners in the middle of straight runs are dropped. The largest-area ring
 * becomes the group's outer outline and every other ring a hole. Keys keep x in the high 32 bits
 * and z in the low 32.
 */
package sk.galvatec.mc.heatprotect.visualize;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Traces the outer ring and holes of each connected group of tiles and emits them as line segments.
 */
public final class ClaimBoundaryExtractor {
    private ClaimBoundaryExtractor() {
    }

    /**
     * Each group's outer ring segments come before its holes, and group order follows hash set
     * iteration. An empty tile set returns an immutable empty list; any other input returns a
     * mutable list.
     */
    public static List<LineSegment> extractBoundaries(Set<Long> tiles, int tileSize, double y) {
        if (tiles.isEmpty()) {
            return List.of();
        }

        List<LineSegment> segments = new ArrayList<>();
        for (ClaimPolygon polygon : polygonsForOwner(tiles, tileSize)) {
            appendRing(segments, polygon.outerRing(), y);
            for (List<BlockPoint> hole : polygon.holes()) {
                appendRing(segments, hole, y);
            }
        }

        return segments;
    }

    /**
     * The modulo index adds the closing segment from the last corner back to the first, so a
     * 4-corner rectangle yields 4 segments; rings under 2 corners produce nothing.
     */
    private static void appendRing(List<LineSegment> segments, List<BlockPoint> ring, double y) {
        if (ring.size() < 2) {
            return;
        }
        for (int i = 0; i < ring.size(); i++) {
            BlockPoint a = ring.get(i);
            BlockPoint b = ring.get((i + 1) % ring.size());
            segments.add(new LineSegment(a.x(), y, a.z(), b.x(), y, b.z()));
        }
    }

    private record BlockPoint(int x, int z) {
    }

    /**
     * Holes default to an empty list when only the outer ring is given.
     */
    private record ClaimPolygon(List<BlockPoint> outerRing, List<List<BlockPoint>> holes) {
        ClaimPolygon(List<BlockPoint> outerRing) {
            this(outerRing, List.of());
        }
    }

    /**
     * Works on a copy, so the caller's set is left unchanged. Each pass takes an arbitrary
     * leftover tile, floods its group, removes that group and traces it. A group whose tracing
     * produced no outer ring is dropped.
     */
    private static List<ClaimPolygon> polygonsForOwner(Set<Long> tileKeys, int tileSize) {
        Set<Long> remaining = new HashSet<>(tileKeys);
        List<ClaimPolygon> polygons = new ArrayList<>();
        while (!remaining.isEmpty()) {
            long start = remaining.iterator().next();
            Set<Long> component = floodFillComponent(start, remaining);
            remaining.removeAll(component);
            ClaimPolygon polygon = traceComponentPolygon(component, tileSize);
            if (!polygon.outerRing().isEmpty()) {
                polygons.add(polygon);
            }
        }
        return polygons;
    }

    /**
     * Breadth-first search over the four side neighbours only, so tiles touching just at a corner
     * land in separate groups; candidates is only read here.
     */
    private static Set<Long> floodFillComponent(long startKey, Set<Long> candidates) {
        Set<Long> component = new HashSet<>();
        ArrayDeque<Long> queue = new ArrayDeque<>();
        queue.add(startKey);
        component.add(startKey);

        while (!queue.isEmpty()) {
            long key = queue.removeFirst();
            int tx = tileX(key);
            int tz = tileZ(key);
            for (int[] delta : new int[][] {
                    {1, 0}, {-1, 0}, {0, 1}, {0, -1}
            }) {
                long neighbor = tileKey(tx + delta[0], tz + delta[1]);
                // add returns false for a tile already in the group, which keeps any tile from
                // being queued twice.
                if (candidates.contains(neighbor) && component.add(neighbor)) {
                    queue.addLast(neighbor);
                }
            }
        }
        return component;
    }

    /**
     * The adjacency map is built once from all edges, while remaining shrinks as walkRing consumes
     * edges. The loop ends once every edge has been used by a ring or removed by a walk that
     * dead-ended.
     */
    private static ClaimPolygon traceComponentPolygon(Set<Long> component, int tileSize) {
        Set<UndirectedEdge> edges = collectBoundaryEdges(component, tileSize);
        if (edges.isEmpty()) {
            return new ClaimPolygon(List.of());
        }

        Set<UndirectedEdge> remaining = new HashSet<>(edges);
        Map<Long, List<Long>> adjacency = buildAdjacency(edges);
        List<List<BlockPoint>> rings = new ArrayList<>();

        while (!remaining.isEmpty()) {
            UndirectedEdge startEdge = remaining.iterator().next();
            List<BlockPoint> ring = walkRing(startEdge.a(), startEdge.b(), adjacency, remaining);
            if (!ring.isEmpty()) {
                rings.add(ring);
            }
        }

        return classifyRings(rings);
    }

    /**
     * A side becomes an edge only when the neighbouring tile on that side is not in the group, so
     * sides shared by two group tiles vanish. Corners use an exclusive max: for tileSize 16 and
     * tile (1, -1), x spans 16 to 32 and z spans -16 to 0.
     */
    private static Set<UndirectedEdge> collectBoundaryEdges(Set<Long> component, int tileSize) {
        Set<UndirectedEdge> edges = new HashSet<>();
        for (long key : component) {
            int tx = tileX(key);
            int tz = tileZ(key);
            int minX = TileBinning.tileMinBlock(tx, tileSize);
            int minZ = TileBinning.tileMinBlock(tz, tileSize);
            int maxXEx = minX + tileSize;
            int maxZEx = minZ + tileSize;

            if (!component.contains(tileKey(tx - 1, tz))) {
                edges.add(new UndirectedEdge(cornerKey(minX, minZ), cornerKey(minX, maxZEx)));
            }
            if (!component.contains(tileKey(tx + 1, tz))) {
                edges.add(new UndirectedEdge(cornerKey(maxXEx, minZ), cornerKey(maxXEx, maxZEx)));
            }
            if (!component.contains(tileKey(tx, tz + 1))) {
                edges.add(new UndirectedEdge(cornerKey(minX, maxZEx), cornerKey(maxXEx, maxZEx)));
            }
            if (!component.contains(tileKey(tx, tz - 1))) {
                edges.add(new UndirectedEdge(cornerKey(minX, minZ), cornerKey(maxXEx, minZ)));
            }
        }
        return edges;
    }

    /**
     * Maps each corner key to every corner it shares an edge with, in both directions. A corner
     * where two tiles of the group meet only diagonally gets four neighbours.
     */
    private static Map<Long, List<Long>> buildAdjacency(Set<UndirectedEdge> edges) {
        Map<Long, List<Long>> adjacency = new HashMap<>();
        for (UndirectedEdge edge : edges) {
            adjacency.computeIfAbsent(edge.a(), k -> new ArrayList<>()).add(edge.b());
            adjacency.computeIfAbsent(edge.b(), k -> new ArrayList<>()).add(edge.a());
        }
        return adjacency;
    }

    /**
     * Follows edges from startB until it returns to startA, removing each used edge from remaining
     * so no later ring reuses it. A dead end returns an empty list, and the edges walked so far
     * stay removed.
     */
    private static List<BlockPoint> walkRing(long startA, long startB, Map<Long, List<Long>> adjacency,
            Set<UndirectedEdge> remaining) {
        remaining.remove(new UndirectedEdge(startA, startB));

        List<BlockPoint> ring = new ArrayList<>();
        long prev = startA;
        ring.add(fromCornerKey(startA));
        long current = startB;

        while (current != startA) {
            ring.add(fromCornerKey(current));
            Long next = pickNextCorner(prev, current, adjacency, remaining);
            if (next == null) {
                return List.of();
            }
            remaining.remove(new UndirectedEdge(current, next));
            prev = current;
            current = next;
        }

        // Collinear corners are dropped only after the loop closes, because the walk records every
        // tile corner along a side.
        return simplifyCollinear(ring);
    }

    /**
     * Counts only edges still in remaining and skips the edge just arrived on. null means no edge
     * is left.
     */
    private static Long pickNextCorner(long prev, long current, Map<Long, List<Long>> adjacency,
            Set<UndirectedEdge> remaining) {
        List<Long> neighbors = adjacency.getOrDefault(current, List.of());
        List<Long> candidates = new ArrayList<>();
        for (long neighbor : neighbors) {
            if (neighbor == prev) {
                continue;
            }
            if (remaining.contains(new UndirectedEdge(current, neighbor))) {
                candidates.add(neighbor);
            }
        }

        if (candidates.isEmpty()) {
            return null;
        }
        if (candidates.size() == 1) {
            return candidates.get(0);
        }

        // More than one candidate appears only at a corner with over two unused edges; the turn
        // rule then decides which ring continues through it.
        return pickLeftTurnCorner(prev, current, candidates);
    }

    /**
     * Scores each candidate by the cross product of the unit incoming and outgoing directions and
     * keeps the highest score. Coming in along +x, an outgoing +z scores 1*1 - 0*0 = 1, going
     * straight on scores 0 and -z scores -1, so the +z turn wins.
     */
    private static long pickLeftTurnCorner(long prev, long current, List<Long> candidates) {
        BlockPoint prevPoint = fromCornerKey(prev);
        BlockPoint currentPoint = fromCornerKey(current);
        int inDx = Integer.signum(currentPoint.x() - prevPoint.x());
        int inDz = Integer.signum(currentPoint.z() - prevPoint.z());

        return candidates.stream()
                .max(Comparator.comparingInt(candidate -> {
                    BlockPoint next = fromCornerKey(candidate);
                    int outDx = Integer.signum(next.x() - currentPoint.x());
                    int outDz = Integer.signum(next.z() - currentPoint.z());
                    return inDx * outDz - inDz * outDx;
                }))
                .orElse(candidates.get(0));
    }

    /**
     * Relies on the ring with the largest absolute area enclosing the rest, as for one
     * side-connected group whose other rings outline its holes.
     */
    private static ClaimPolygon classifyRings(List<List<BlockPoint>> rings) {
        if (rings.isEmpty()) {
            return new ClaimPolygon(List.of());
        }
        if (rings.size() == 1) {
            return new ClaimPolygon(normalizeOuterRing(rings.get(0)));
        }

        List<RingInfo> ringInfos = new ArrayList<>(rings.size());
        for (List<BlockPoint> ring : rings) {
            ringInfos.add(new RingInfo(ring, signedArea(ring)));
        }

        // Sorts by descending absolute area so index 0 is the outer ring.
        ringInfos.sort((a, b) -> Long.compare(Math.abs(b.area()), Math.abs(a.area())));

        List<BlockPoint> outer = normalizeOuterRing(ringInfos.get(0).ring());
        List<List<BlockPoint>> holes = new ArrayList<>();
        for (int i = 1; i < ringInfos.size(); i++) {
            holes.add(normalizeHoleRing(ringInfos.get(i).ring()));
        }

        return new ClaimPolygon(outer, List.copyOf(holes));
    }

    /**
     * Reverses the ring when needed so an outer ring ends with non-negative signed area.
     */
    private static List<BlockPoint> normalizeOuterRing(List<BlockPoint> ring) {
        if (signedArea(ring) < 0) {
            return List.copyOf(reverseRing(ring));
        }
        return List.copyOf(ring);
    }

    /**
     * Holes end with non-positive signed area, the opposite sign to outer rings.
     */
    private static List<BlockPoint> normalizeHoleRing(List<BlockPoint> ring) {
        if (signedArea(ring) > 0) {
            return List.copyOf(reverseRing(ring));
        }
        return List.copyOf(ring);
    }

    private static List<BlockPoint> reverseRing(List<BlockPoint> ring) {
        List<BlockPoint> reversed = new ArrayList<>(ring.size());
        for (int i = ring.size() - 1; i >= 0; i--) {
            reversed.add(ring.get(i));
        }
        return reversed;
    }

    /**
     * Shoelace sum without the halving, giving twice the enclosed area, with a sign set by the
     * walking direction. Corners (0,0), (16,0), (16,16), (0,16) give 0 + 256 + 256 + 0 = 512.
     */
    private static long signedArea(List<BlockPoint> ring) {
        long area = 0;
        int size = ring.size();
        for (int i = 0; i < size; i++) {
            BlockPoint a = ring.get(i);
            BlockPoint b = ring.get((i + 1) % size);
            // The long casts keep large block coordinates from overflowing int products.
            area += (long) a.x() * b.z() - (long) b.x() * a.z();
        }
        return area;
    }

    /**
     * Drops each corner that lies on a straight line between its neighbours. The ring (0,0),
     * (16,0), (32,0), (32,16), (0,16) loses (16,0) and keeps 4 corners. Rings of 3 or fewer
     * corners are returned unchanged, and an empty result falls back to the full ring.
     */
    private static List<BlockPoint> simplifyCollinear(List<BlockPoint> ring) {
        if (ring.size() <= 3) {
            return List.copyOf(ring);
        }
        List<BlockPoint> simplified = new ArrayList<>(ring.size());
        int size = ring.size();
        for (int i = 0; i < size; i++) {
            BlockPoint prev = ring.get((i - 1 + size) % size);
            BlockPoint current = ring.get(i);
            BlockPoint next = ring.get((i + 1) % size);
            if (!isCollinear(prev, current, next)) {
                simplified.add(current);
            }
        }
        return simplified.isEmpty() ? List.copyOf(ring) : List.copyOf(simplified);
    }

    /**
     * Only axis-aligned runs are tested, which fits rings built solely from horizontal and
     * vertical tile sides.
     */
    private static boolean isCollinear(BlockPoint a, BlockPoint b, BlockPoint c) {
        return (a.x() == b.x() && b.x() == c.x())
                || (a.z() == b.z() && b.z() == c.z());
    }

    /**
     * Masking z stops a negative z from sign-extending into the x half: x = -1, z = 2 packs to
     * 0xFFFFFFFF00000002.
     */
    private static long cornerKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /**
     * An arithmetic shift and int truncation recover the signed x and z that cornerKey packed.
     */
    private static BlockPoint fromCornerKey(long key) {
        return new BlockPoint((int) (key >> 32), (int) key);
    }

    /**
     * Same packing as TileCoord.key, so it matches the keys callers pass in.
     */
    private static long tileKey(int tx, int tz) {
        return ((long) tx << 32) | (tz & 0xFFFFFFFFL);
    }

    private static int tileX(long key) {
        return (int) (key >> 32);
    }

    private static int tileZ(long key) {
        return (int) key;
    }

    private record RingInfo(List<BlockPoint> ring, long area) {
    }

    /**
     * Stores its two corner keys with the smaller first. An edge built from either end is then
     * equal and hashes the same, so walkRing and pickNextCorner can look edges up without knowing
     * the walk direction.
     */
    private static final class UndirectedEdge {
        private final long a;
        private final long b;

        private UndirectedEdge(long first, long second) {
            if (first <= second) {
                this.a = first;
                this.b = second;
            } else {
                this.a = second;
                this.b = first;
            }
        }

        long a() {
            return a;
        }

        long b() {
            return b;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UndirectedEdge other)) {
                return false;
            }
            return a == other.a && b == other.b;
        }

        @Override
        public int hashCode() {
            return Objects.hash(a, b);
        }
    }
}
