/*
 * Caches one server session's visualization state on the client: the world key, tile size, display
 * mode, lease expiry, claimed tiles and names per owner, grid bounds and per-tile heat. Each apply
 * method replaces its piece of state as payloads arrive, and each session payload also restarts
 * the lease. The state feeds two consumers. Text readouts describe the tile under a block
 * position. snapshot turns the state into line groups and fill quads at the plane height, culled
 * to the player's render distance. Tile keys are longs made by TileCoord.key from tile x and z.
 */
package sk.galvatec.mc.heatprotect.visualize;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;

import sk.galvatec.mc.heatprotect.network.payload.ClaimsPayload;
import sk.galvatec.mc.heatprotect.network.payload.GridPayload;
import sk.galvatec.mc.heatprotect.network.payload.HeatPayload;
import sk.galvatec.mc.heatprotect.network.payload.SessionPayload;

/**
 * Client-side visualization session cache for a single active session.
 */
public final class VisualizationSession {
    /**
     * Lease length used when a session payload gives a zero or negative duration.
     */
    private static final int DEFAULT_LEASE_SECONDS = 2;

    private final String world;
    private int tileSize;
    private long expiresAtMillis;
    private int leaseDurationSeconds;
    private byte visualizationMode;
    /**
     * Owner id to that owner's set of tile keys; starts empty and is replaced as a whole by
     * applyClaims.
     */
    private Map<Integer, Set<Long>> tilesByOwner = Map.of();
    /**
     * Display names from claims, extended by applyHeat with names for owners not already present.
     */
    private Map<Integer, String> ownerNames = Map.of();
    private int gridMinTx;
    private int gridMaxTx;
    private int gridMinTz;
    private int gridMaxTz;
    /**
     * False until the first grid payload, so no grid lines are drawn before one arrives.
     */
    private boolean hasGrid;
    /**
     * One mutable map, cleared and refilled by each heat payload.
     */
    private final Map<Long, TileHeat> heatByTile = new HashMap<>();

    public VisualizationSession(SessionPayload payload) {
        this.world = payload.world();
        applySessionFields(payload);
    }

    /**
     * Keeps the world, claims, grid and heat; only tile size, mode and lease change.
     */
    public void renewFrom(SessionPayload payload) {
        applySessionFields(payload);
    }

    public void renewLease() {
        // Restarts the timer with the last known duration.
        renewLease(leaseDurationSeconds);
    }

    public void renewLease(int durationSeconds) {
        // A non-positive duration keeps the previous length but still restarts the timer from now;
        // e.g. renewLease(0) after a 30 s lease expires 30 s from now.
        if (durationSeconds > 0) {
            leaseDurationSeconds = durationSeconds;
        }
        // The 1000L operand makes the multiplication long, so large second counts don't overflow
        // int.
        expiresAtMillis = System.currentTimeMillis() + leaseDurationSeconds * 1000L;
    }

    private void applySessionFields(SessionPayload payload) {
        this.tileSize = payload.tileSize();
        this.visualizationMode = payload.visualizationMode();
        // Zero or negative durations fall back to the 2 s default.
        renewLease(payload.durationSeconds() > 0 ? payload.durationSeconds() : DEFAULT_LEASE_SECONDS);
    }

    public void applyClaims(ClaimsPayload payload) {
        // New maps are built and swapped in at the end, so the previous claims are fully replaced
        // and owners missing from the payload disappear.
        Map<Integer, Set<Long>> owners = new HashMap<>();
        Map<Integer, String> names = new HashMap<>();
        for (ClaimsPayload.OwnerTileGroup group : payload.ownerGroups()) {
            Set<Long> keys = new HashSet<>(group.tiles().size());
            for (TileCoord tile : group.tiles()) {
                keys.add(tile.key());
            }
            // If an owner id repeats in the payload, the later group overwrites both the tiles and
            // the name.
            owners.put(group.ownerId(), Set.copyOf(keys));
            names.put(group.ownerId(), group.displayName());
        }
        this.tilesByOwner = Map.copyOf(owners);
        this.ownerNames = Map.copyOf(names);
    }

    public void applyGrid(GridPayload payload) {
        // These are tile indices; snapshot clips them to the render window before drawing.
        this.gridMinTx = payload.minTx();
        this.gridMaxTx = payload.maxTx();
        this.gridMinTz = payload.minTz();
        this.gridMaxTz = payload.maxTz();
        this.hasGrid = true;
    }

    public void applyHeat(HeatPayload payload) {
        // Each heat payload replaces all heat, so tiles missing from it lose their heat.
        heatByTile.clear();
        Map<Integer, String> mergedNames = new HashMap<>(ownerNames);
        for (HeatPayload.TileHeatEntry entry : payload.entries()) {
            List<OwnerHeatSample> samples = new ArrayList<>(entry.samples().size());
            for (OwnerHeatSample sample : entry.samples()) {
                samples.add(sample);
                // putIfAbsent keeps the claim-supplied name when claims and heat name the same
                // owner differently.
                mergedNames.putIfAbsent(sample.ownerId(), sample.displayName());
            }
            // If a tile repeats in the payload, the last entry wins.
            heatByTile.put(TileCoord.key(entry.tx(), entry.tz()), TileHeat.fromSamples(samples));
        }
        this.ownerNames = Map.copyOf(mergedNames);
    }

    public boolean isExpired() {
        // The >= comparison makes a lease count as expired at its exact expiry millisecond.
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    public boolean sameWorld(String worldKey) {
        return world.equals(worldKey);
    }

    public boolean matchesWorld(Identifier dimensionId) {
        // A world string that parses as an identifier is compared by identifier equality;
        // otherwise it matches on either the full dimension text or just its path.
        Identifier parsed = Identifier.tryParse(world);
        if (parsed != null) {
            return parsed.equals(dimensionId);
        }
        return world.equals(dimensionId.toString()) || world.equals(dimensionId.getPath());
    }

    public String world() {
        return world;
    }

    public int tileSize() {
        return tileSize;
    }

    /**
     * Returns an unmodifiable map, either the initial empty one or the copy made by applyClaims.
     */
    public Map<Integer, Set<Long>> tilesByOwner() {
        return tilesByOwner;
    }

    public boolean hasGrid() {
        return hasGrid;
    }

    public int gridMinTx() {
        return gridMinTx;
    }

    public int gridMaxTx() {
        return gridMaxTx;
    }

    public int gridMinTz() {
        return gridMinTz;
    }

    public int gridMaxTz() {
        return gridMaxTz;
    }

    public Map<Long, TileHeat> heatByTile() {
        return heatByTile;
    }

    public boolean isShowAll() {
        return VisualizationMode.isShowAll(visualizationMode);
    }

    public boolean hasHeatEnabled() {
        return VisualizationMode.hasHeat(visualizationMode);
    }

    public String formatClaimantsAt(int blockX, int blockZ, String localPlayerName) {
        // The block is binned to its tile, then every owner's set is scanned, so overlapping
        // claims list all of their owners.
        int tx = TileBinning.tileOf(blockX, tileSize);
        int tz = TileBinning.tileOf(blockZ, tileSize);
        long tileKey = TileCoord.key(tx, tz);
        Set<Integer> ownerIds = new HashSet<>();
        for (Map.Entry<Integer, Set<Long>> entry : tilesByOwner.entrySet()) {
            if (entry.getValue().contains(tileKey)) {
                ownerIds.add(entry.getKey());
            }
        }
        if (ownerIds.isEmpty()) {
            return "Unclaimed";
        }
        // Ids are sorted ascending; e.g. owners 7 and 3 give "name3 (#3), name7 (#7)".
        return ownerIds.stream()
                .sorted()
                .map(id -> formatOwnerLabel(id, localPlayerName))
                .collect(Collectors.joining(", "));
    }

    private String formatOwnerLabel(int ownerId, String localPlayerName) {
        String name = ownerNames.getOrDefault(ownerId, "unknown");
        // The local player is matched by display name, not by id, and shown as "you".
        if (localPlayerName != null && localPlayerName.equals(name)) {
            return "you (#" + ownerId + ")";
        }
        return name + " (#" + ownerId + ")";
    }

    /**
     * Heat readout for the tile containing the given block, samples ordered by heat (0–255) descending.
     */
    public String formatHeatAt(int blockX, int blockZ, String localPlayerName) {
        int tx = TileBinning.tileOf(blockX, tileSize);
        int tz = TileBinning.tileOf(blockZ, tileSize);
        TileHeat heat = heatByTile.get(TileCoord.key(tx, tz));
        // An empty string means no heat, which formatActionBar treats as nothing to append.
        if (heat == null || heat.maxHeat() <= 0) {
            return "";
        }
        if (heat.samples().isEmpty()) {
            return "Heat: " + heat.maxHeat();
        }

        return heat.samples().stream()
                .sorted(Comparator.<OwnerHeatSample>comparingInt(sample -> sample.blurred() & 0xFF).reversed())
                .map(sample -> formatHeatSample(sample, localPlayerName))
                .collect(Collectors.joining(", "));
    }

    private String formatHeatSample(OwnerHeatSample sample, String localPlayerName) {
        return formatHeatOwnerName(sample.displayName(), localPlayerName) + ":" + (sample.blurred() & 0xFF);
    }

    private static String formatHeatOwnerName(String displayName, String localPlayerName) {
        if (localPlayerName != null && localPlayerName.equals(displayName)) {
            return "you";
        }
        return displayName;
    }

    public String formatActionBar(int blockX, int blockZ, String localPlayerName) {
        StringBuilder text = new StringBuilder();
        // Claimants appear only in show-all mode, and heat only with heat enabled; " | " is added
        // only when both parts are non-empty, e.g. "Unclaimed | you:200".
        if (isShowAll()) {
            text.append(formatClaimantsAt(blockX, blockZ, localPlayerName));
        }
        if (hasHeatEnabled()) {
            String heat = formatHeatAt(blockX, blockZ, localPlayerName);
            if (!heat.isEmpty()) {
                if (!text.isEmpty()) {
                    text.append(" | ");
                }
                text.append(heat);
            }
        }
        return text.toString();
    }

    public VisualizationSnapshot snapshot(double playerX, double playerZ, int maxRenderDistanceBlocks) {
        List<ColoredSegmentGroup> groups = new ArrayList<>();
        List<FilledQuad> quads = new ArrayList<>();
        // All geometry in this snapshot shares the plane height read here.
        double renderY = VisualizationPlaneY.getRenderY();

        if (hasGrid) {
            // Clips the grid range to the player's reach on each axis; e.g. tile size 16, player x
            // 0 and distance 192 limit x tiles to the grid range intersected with tileOf(-192) to
            // tileOf(192).
            int clipMinTx = VisualizationRenderBounds.clampedMinTile(gridMinTx, tileSize, playerX, maxRenderDistanceBlocks);
            int clipMaxTx = VisualizationRenderBounds.clampedMaxTile(gridMaxTx, tileSize, playerX, maxRenderDistanceBlocks);
            int clipMinTz = VisualizationRenderBounds.clampedMinTile(gridMinTz, tileSize, playerZ, maxRenderDistanceBlocks);
            int clipMaxTz = VisualizationRenderBounds.clampedMaxTile(gridMaxTz, tileSize, playerZ, maxRenderDistanceBlocks);

            // A player beyond the grid's reach gives an empty range, and the grid group is
            // skipped.
            if (clipMinTx <= clipMaxTx && clipMinTz <= clipMaxTz) {
                // Grid lines are light grey at low alpha.
                groups.add(new ColoredSegmentGroup(0.85f, 0.85f, 0.85f, 0.18f, GridMeshExtractor.extractMesh(
                        clipMinTx,
                        clipMaxTx,
                        clipMinTz,
                        clipMaxTz,
                        tileSize,
                        renderY
                )));
            }
        }

        // Claim fills for all owners are built with the same plane height, player position and
        // distance.
        quads.addAll(ClaimFillRenderer.buildFills(tilesByOwner, tileSize, renderY, playerX, playerZ, maxRenderDistanceBlocks));

        for (Map.Entry<Integer, Set<Long>> entry : tilesByOwner.entrySet()) {
            // Each owner's tiles are culled before boundary extraction; an owner with nothing in
            // reach adds no group.
            Set<Long> visibleTiles = filterTiles(entry.getValue(), playerX, playerZ, maxRenderDistanceBlocks);
            if (visibleTiles.isEmpty()) {
                continue;
            }
            float[] line = OwnerColors.lineColor(entry.getKey());
            List<LineSegment> boundaries = ClaimBoundaryExtractor.extractBoundaries(
                    visibleTiles,
                    tileSize,
                    renderY
            );
            if (!boundaries.isEmpty()) {
                groups.add(new ColoredSegmentGroup(line[0], line[1], line[2], line[3], boundaries));
            }
        }

        if (hasHeatEnabled()) {
            // Heat quads are appended after claim fills, so they are emitted later in each pass.
            quads.addAll(HeatOverlayRenderer.buildTiles(heatByTile, tileSize, renderY, playerX, playerZ, maxRenderDistanceBlocks));
        }

        return new VisualizationSnapshot(groups, quads);
    }

    private Set<Long> filterTiles(
            Set<Long> tiles,
            double playerX,
            double playerZ,
            int maxRenderDistanceBlocks
    ) {
        Set<Long> visible = new HashSet<>();
        for (long key : tiles) {
            // Tile keys pack tx in the high 32 bits and tz in the low 32 bits.
            int tx = (int) (key >> 32);
            int tz = (int) key;
            if (VisualizationRenderBounds.isTileWithinDistance(
                    tx,
                    tz,
                    tileSize,
                    playerX,
                    playerZ,
                    maxRenderDistanceBlocks
            )) {
                visible.add(key);
            }
        }
        return visible;
    }

    /**
     * One color shared by every segment in the list.
     */
    public record ColoredSegmentGroup(float r, float g, float b, float a, List<LineSegment> segments) {
    }

    public record VisualizationSnapshot(List<ColoredSegmentGroup> groups, List<FilledQuad> quads) {
        public static final VisualizationSnapshot EMPTY = new VisualizationSnapshot(List.of(), List.of());

        public boolean hasRenderableGeometry() {
            // Any quad is enough; otherwise at least one group must have a segment, because groups
            // can be present with empty lists.
            if (!quads.isEmpty()) {
                return true;
            }
            for (ColoredSegmentGroup group : groups) {
                if (!group.segments().isEmpty()) {
                    return true;
                }
            }
            return false;
        }
    }
}
