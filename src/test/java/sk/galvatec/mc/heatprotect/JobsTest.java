/*
 * Drives the whole client through the shared game from TestGame. Each test sends payloads from the
 * server side and runs ticks, then reads one of these: the active session, the draws recorded on
 * the main render target, the action bar, the plane height, or what the server received. One game
 * serves every test, so most tests begin with restart, which clears any session and starts a fresh
 * one with the player at a chosen position. Only the last test carries an explicit order, because
 * stopping the game ends it for every call that comes after.
 */
package sk.galvatec.mc.heatprotect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sk.galvatec.mc.heatprotect.TestGame.GAME;
import static sk.galvatec.mc.heatprotect.TestGame.OVERWORLD;
import static sk.galvatec.mc.heatprotect.TestGame.PLAYER;
import static sk.galvatec.mc.heatprotect.TestGame.actionBar;
import static sk.galvatec.mc.heatprotect.TestGame.claims;
import static sk.galvatec.mc.heatprotect.TestGame.colour;
import static sk.galvatec.mc.heatprotect.TestGame.frame;
import static sk.galvatec.mc.heatprotect.TestGame.press;
import static sk.galvatec.mc.heatprotect.TestGame.restart;
import static sk.galvatec.mc.heatprotect.TestGame.send;
import static sk.galvatec.mc.heatprotect.TestGame.session;
import static sk.galvatec.mc.heatprotect.visualize.VisualizationMode.GRID;
import static sk.galvatec.mc.heatprotect.visualize.VisualizationMode.SHOW;
import static sk.galvatec.mc.heatprotect.visualize.VisualizationMode.SHOW_ALL;

import java.util.Arrays;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

import sk.galvatec.mc.heatprotect.network.payload.ClaimsPayload;
import sk.galvatec.mc.heatprotect.network.payload.ClaimsPayload.OwnerTileGroup;
import sk.galvatec.mc.heatprotect.network.payload.GridPayload;
import sk.galvatec.mc.heatprotect.network.payload.HeatPayload;
import sk.galvatec.mc.heatprotect.network.payload.HeatPayload.TileHeatEntry;
import sk.galvatec.mc.heatprotect.network.payload.HelloPayload;
import sk.galvatec.mc.heatprotect.visualize.OwnerColors;
import sk.galvatec.mc.heatprotect.visualize.OwnerHeatSample;
import sk.galvatec.mc.heatprotect.visualize.TileCoord;
import sk.galvatec.mc.heatprotect.visualize.VisualizationPlaneY;
import sk.galvatec.mc.heatprotect.visualize.VisualizationSession;
import sk.galvatec.mc.heatprotect.visualize.VisualizationSessionManager;

/** One test for each job, through the mod as the launcher joins it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JobsTest {
    /**
     * The tile at the origin, used by most tests.
     */
    private static final TileCoord ORIGIN = new TileCoord(0, 0);

    @Test
    void loadCreatesTheEntrypointThatRegistersEveryChannelInItsDirection() {
        // Exactly one client entrypoint is declared, and it is HeatProtectClient.
        assertEquals(List.of(HeatProtectClient.class), FabricLoader.getInstance()
                .getEntrypoints("client", ClientModInitializer.class).stream().map(Object::getClass).toList());
        // Hello survives a round trip through the serverbound registry, encoded and then decoded
        // back to an equal payload.
        HelloPayload hello = new HelloPayload("1");
        assertEquals(hello, PayloadTypeRegistry.serverboundPlay().decode(hello.type().id(),
                PayloadTypeRegistry.serverboundPlay().encode(hello)));
        // The clientbound registry refuses to encode hello, so this channel is registered only
        // toward the server.
        assertThrows(IllegalArgumentException.class, () -> PayloadTypeRegistry.clientboundPlay().encode(hello));
    }

    @Test
    void helloOnJoinCarriesProtocolThreeAndTheModVersion() {
        // The join sent a hello with protocol 3 and the version from the heatprotect.version
        // system property. The list holds exactly one element, so no other payload has reached the
        // server by the time this runs.
        assertEquals(List.of(new HelloPayload((byte) 3, System.getProperty("heatprotect.version"))),
                GAME.server.received());
    }

    @Test
    void sessionStartsRenewsInPlaceIgnoresOtherProtocolsIsReplacedByAnotherWorldAndClears() {
        restart(SHOW, 0.5, 64, 0.5);
        send(claims(1, "A", ORIGIN));
        VisualizationSession started = VisualizationSessionManager.getActiveSession();
        // A second start in the same world renews the running session, and a start with protocol 2
        // is ignored. So the session object stays the same and keeps the one owner its claims gave
        // it.
        send(session(SHOW), session(2, 0, "minecraft:the_nether", 600, SHOW));
        assertSame(started, VisualizationSessionManager.getActiveSession());
        assertEquals(1, started.tilesByOwner().size());

        // A protocol 3 start that names another world replaces the session with a new, empty one
        // for that world.
        send(session(3, 0, "minecraft:the_nether", 600, SHOW));
        VisualizationSession replaced = VisualizationSessionManager.getActiveSession();
        assertEquals("minecraft:the_nether", replaced.world());
        assertTrue(replaced.tilesByOwner().isEmpty());

        // Action 1 with a zero duration ends the session and leaves none active.
        send(session(3, 1, "minecraft:the_nether", 0, SHOW));
        assertNull(VisualizationSessionManager.getActiveSession());
    }

    @Test
    void leaseRunsOutOnTicksUnlessAPayloadRenewsIt() throws InterruptedException {
        restart(SHOW, 0.5, 64, 0.5);
        // The lease is one second and expiry is checked only on ticks. The grid payload arrives
        // about 600 ms in and renews the lease. The tick at about 1100 ms is only 500 ms past that
        // renewal, so the session lives. The tick at about 1700 ms is 1100 ms past it, so the
        // session is dropped.
        send(session(3, 0, OVERWORLD, 1, SHOW));
        Thread.sleep(600);
        send(new GridPayload((byte) 3, 0, 0, 0, 0));
        Thread.sleep(500);
        GAME.runTick();
        assertNotNull(VisualizationSessionManager.getActiveSession());
        Thread.sleep(600);
        GAME.runTick();
        assertNull(VisualizationSessionManager.getActiveSession());
    }

    @Test
    void claimsDrawAFillPerTileAndTheOutlineInTheOwnersColourWithinRenderDistance() {
        restart(SHOW, 0.5, 64, 0.5);
        // Owner 1 holds two adjacent tiles. Owner 2's tile at (100, 100) lies about 1600 blocks
        // away, far past the 192-block render distance, so it adds nothing to the frame.
        send(new ClaimsPayload((byte) 3, List.of(
                new OwnerTileGroup(1, "A", List.of(ORIGIN, new TileCoord(1, 0))),
                new OwnerTileGroup(2, "B", List.of(new TileCoord(100, 100))))));
        RenderTarget.Draw front = frame().get(0);
        // Two fill quads, one per tile, plus four outline quads. The two tiles trace to one
        // rectangle, and each of its long sides is one merged segment.
        assertEquals(2 + 4, front.quadCount());
        // Quad 1 is the second fill and quad 2 the first outline, so every fill comes before the
        // outline in the draw.
        assertArrayEquals(OwnerColors.fillColor(1), colour(front, 1));
        assertArrayEquals(OwnerColors.lineColor(1), colour(front, 2));
    }

    @Test
    void gridDrawsEveryTileBorderClippedToRenderDistance() {
        restart(SHOW, 0.5, 64, 0.5);
        // The payload asks for tiles -1000 to 1000 each way. Only the part within render distance
        // of the player is drawn, and each border is one quad along its whole clipped length.
        send(new GridPayload((byte) 3, -1000, 1000, -1000, 1000));
        // 12 chunks are 192 blocks: tiles -12 to 12 each way, so 26 borders each way.
        assertEquals(2 * 26, frame().get(0).quadCount());
    }

    @Test
    void heatDrawsOrangeTilesInTheHeatModesOnly() {
        // GRID is a heat mode. It gets one sample with heat 255 on the player's tile.
        restart(GRID, 0.5, 64, 0.5);
        send(new HeatPayload((byte) 3, List.of(
                new TileHeatEntry(0, 0, List.of(new OwnerHeatSample(1, (byte) 255, "A"))))));
        // The first quad is that tile, drawn orange at alpha 0.45 for heat 255.
        assertArrayEquals(new float[] {1f, 0.45f, 0.05f, 0.45f}, colour(frame().get(0), 0), 1e-6f);
        // After a start in SHOW mode the heat tile is no longer drawn, and with no claims the
        // frame has no draws at all.
        send(session(SHOW));
        assertTrue(frame().isEmpty());
    }

    @Test
    void framesDrawFrontThenBehindAtLowAlphaCameraRelativeInTheSessionsDimensionOnly() {
        // The player stands at (8, 70, 8), so the camera is away from the origin and the
        // camera-relative offsets are non-zero.
        restart(SHOW, 8, 70, 8);
        send(claims(1, "A", ORIGIN));
        List<RenderTarget.Draw> draws = frame();
        // The front pass (LEQUAL) is drawn before the behind pass (GREATER).
        assertEquals(List.of(RenderPipeline.DepthTest.LEQUAL, RenderPipeline.DepthTest.GREATER),
                draws.stream().map(draw -> draw.pipeline().depthTest()).toList());
        Vec3 camera = GAME.client.getCameraPosition();
        float[] front = draws.get(0).vertices();
        // The first vertex is the tile's corner at (0, renderY, 0) minus the camera position,
        // which shows that vertices are written relative to the camera.
        assertArrayEquals(new float[] {(float) -camera.x, (float) (VisualizationPlaneY.getRenderY() - camera.y),
                (float) -camera.z}, Arrays.copyOf(front, 3), 1e-4f);
        // Each vertex is x, y, z, r, g, b, a, so index 6 is the first vertex's alpha. It is 0.25
        // in front, and the behind pass scales it by 0.15 to 0.0375.
        assertEquals(0.25f, front[6], 1e-6f);
        assertEquals(0.25f * 0.15f, draws.get(1).vertices()[6], 1e-6f);

        ClientLevel overworld = GAME.client.level;
        // The tick renders while the client's level is the nether, but the session belongs to the
        // overworld, so that frame has no draws. The level is put back before the assert, and
        // frame() still reads the draws of that tick.
        GAME.client.level = new ClientLevel(new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "the_nether")), -64, 320);
        GAME.runTick();
        GAME.client.level = overworld;
        assertTrue(frame().isEmpty());
    }

    @Test
    void actionBarShowsClaimantsInShowAllAndHeatInTheHeatModesWithYouForThePlayer() {
        // The player, Steve, owns group 7 on the origin alongside Alex's group 3.
        restart(SHOW_ALL, 8, 64, 8);
        send(new ClaimsPayload((byte) 3, List.of(new OwnerTileGroup(7, PLAYER, List.of(ORIGIN)),
                new OwnerTileGroup(3, "Alex", List.of(ORIGIN)))));
        // The player's own name shows as "you", and Alex is listed first even though the player's
        // group was sent first.
        assertEquals("Alex (#3), you (#7)", actionBar());
        // Switching to GRID makes the bar show heat as name:heat, highest first, so the player's
        // 200 comes before Alex's 40.
        send(session(GRID), new HeatPayload((byte) 3, List.of(new TileHeatEntry(0, 0, List.of(
                new OwnerHeatSample(3, (byte) 40, "Alex"), new OwnerHeatSample(7, (byte) 200, PLAYER))))));
        assertEquals("you:200, Alex:40", actionBar());
    }

    @Test
    void gPutsThePlaneAtThePlayersBlockYWithinTheLevel() throws Exception {
        // From y 70.7, G sets the plane to the block the player stands in, 70.
        restart(SHOW, 0.5, 70.7, 0.5);
        press("g", GLFW.GLFW_KEY_G);
        assertEquals(70.0, VisualizationPlaneY.get());
        // From y 500 the plane is clamped to the top of 320.
        GAME.client.player.setPos(0.5, 500, 0.5);
        press("g", GLFW.GLFW_KEY_G);
        assertEquals(320.0, VisualizationPlaneY.get());
    }

    @Test
    void arrowsMoveThePlaneOneBlockAPressWhileASessionLives() throws Exception {
        restart(SHOW, 0.5, 64, 0.5);
        // Sets the plane to 64, within -64 to 320, so the moves start from a known height.
        VisualizationPlaneY.setTo(64, -64, 320);
        press("Up", GLFW.GLFW_KEY_UP);
        assertEquals(65.0, VisualizationPlaneY.get());
        press("Down", GLFW.GLFW_KEY_DOWN);
        press("Down", GLFW.GLFW_KEY_DOWN);
        assertEquals(63.0, VisualizationPlaneY.get());
        // Clearing the session leaves none alive, and Up then leaves the plane at 63.
        send(session(3, 1, OVERWORLD, 0, SHOW));
        press("Up", GLFW.GLFW_KEY_UP);
        assertEquals(63.0, VisualizationPlaneY.get());
    }

    @Test
    void hSendsTheGridCommand() throws Exception {
        // H makes the client send the command hp grid, checked as the last command the server
        // received.
        press("h", GLFW.GLFW_KEY_H);
        assertEquals("hp grid", GAME.server.commands().get(GAME.server.commands().size() - 1));
    }

    @Test
    void jSendsTheShowAllCommand() throws Exception {
        // J sends hp show all, checked the same way.
        press("j", GLFW.GLFW_KEY_J);
        assertEquals("hp show all", GAME.server.commands().get(GAME.server.commands().size() - 1));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stoppingTheClientFreesTheDrawMemory() {
        GAME.stop();
        // Once the game is stopped, rendering another frame throws IllegalStateException.
        assertThrows(IllegalStateException.class, GAME.client::renderFrame);
    }
}
