/*
 * Builds sessions straight from session payloads, with no game running, and applies claims and
 * heat to them. It then checks the action-bar text and how a session matches a world. In these
 * sessions blocks -16 to -1 fall in tile -1 and block 0 in tile 0.
 */
package sk.galvatec.mc.heatprotect.visualize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import sk.galvatec.mc.heatprotect.network.payload.ClaimsPayload;
import sk.galvatec.mc.heatprotect.network.payload.HeatPayload;
import sk.galvatec.mc.heatprotect.network.payload.SessionPayload;

/** Owner names, the action-bar text and world matching. */
class SessionRulesTest {

    /**
     * Start payload (action 0) for the given world and mode, used only to build the session
     * object.
     */
    private static VisualizationSession session(String world, byte mode) {
        return new VisualizationSession(new SessionPayload((byte) 3, (byte) 0, world, 16, 0, 0, 1, 0, 64, 1,
                (byte) 1, (byte) 1, mode));
    }

    private static HeatPayload heat(int tx, int tz, OwnerHeatSample... samples) {
        return new HeatPayload((byte) 3, List.of(new HeatPayload.TileHeatEntry(tx, tz, List.of(samples))));
    }

    @Test
    void claimsNamesWinOverHeatNamesAndHeatSortsUnsignedDescending() {
        VisualizationSession session = session("minecraft:overworld", VisualizationMode.GRID);
        session.applyClaims(new ClaimsPayload((byte) 3, List.of(
                new ClaimsPayload.OwnerTileGroup(3, "Alex", List.of(new TileCoord(-1, 0))))));
        // The heat byte -56 is 200 when read unsigned.
        session.applyHeat(heat(-1, 0, new OwnerHeatSample(3, (byte) 100, "Renamed"),
                new OwnerHeatSample(4, (byte) -56, "Bob")));
        // Owner 3 keeps the claims name Alex even though the heat sample calls it Renamed. Bob has
        // heat but no claim, so he is not listed as a claimant.
        assertEquals("Alex (#3)", session.formatClaimantsAt(-1, 5, "Steve"));
        // Heat text uses the names from the heat samples and sorts by unsigned value, so Bob's 200
        // comes first. Read as a signed byte it would be -56 and come last.
        assertEquals("Bob:200, Renamed:100", session.formatHeatAt(-16, 15, "Steve"));
        // Block 0 is in tile 0, which has no claim.
        assertEquals("Unclaimed", session.formatClaimantsAt(0, 5, "Steve"));
    }

    @Test
    void actionBarHasOnlyTheModesPartAndNoSeparatorWithoutHeat() {
        VisualizationSession showAll = session("minecraft:overworld", VisualizationMode.SHOW_ALL);
        showAll.applyHeat(heat(0, 0, new OwnerHeatSample(1, (byte) 9, "A")));
        // SHOW_ALL shows only claimants, even though the tile has heat, so no separator is added.
        assertEquals("Unclaimed", showAll.formatActionBar(1, 1, "Steve"));

        VisualizationSession grid = session("minecraft:overworld", VisualizationMode.GRID);
        grid.applyHeat(heat(0, 0, new OwnerHeatSample(1, (byte) 0, "A")));
        // In GRID a heat of 0 gives empty text, and so does a block in a tile with no heat.
        assertEquals("", grid.formatActionBar(1, 1, "Steve"));
        assertEquals("", grid.formatActionBar(100, 1, "Steve"));
        // SHOW puts nothing on the action bar.
        assertEquals("", session("minecraft:overworld", VisualizationMode.SHOW).formatActionBar(1, 1, "Steve"));
    }

    @Test
    void worldMatchesAParsedIdAndOtherwiseOnlyTheSameText() {
        Identifier overworld = Identifier.fromNamespaceAndPath("minecraft", "overworld");
        // "overworld" parses to the id minecraft:overworld and matches.
        assertTrue(session("overworld", VisualizationMode.SHOW).matchesWorld(overworld));
        assertFalse(session("minecraft:the_nether", VisualizationMode.SHOW).matchesWorld(overworld));
        // "Overworld" does not equal the id's text, so it does not match.
        assertFalse(session("Overworld", VisualizationMode.SHOW).matchesWorld(overworld));
    }
}
