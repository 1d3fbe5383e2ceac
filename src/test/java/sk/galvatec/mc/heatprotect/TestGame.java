package sk.galvatec.mc.heatprotect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.lwjgl.glfw.GLFW;

import sk.galvatec.mc.heatprotect.network.payload.ClaimsPayload;
import sk.galvatec.mc.heatprotect.network.payload.SessionPayload;
import sk.galvatec.mc.heatprotect.visualize.TileCoord;

/**
 * The game as the launcher starts it (entrypoint from fabric.mod.json, joined to the server
 * stand-in), one per test JVM, driven a tick at a time.
 */
final class TestGame {
    static final String PLAYER = "Steve";
    static final String OVERWORLD = "minecraft:overworld";
    static final Main GAME = new Main(PLAYER, List.of());

    private TestGame() {
    }

    static SessionPayload session(int protocol, int action, String world, int durationSeconds, byte mode) {
        return new SessionPayload((byte) protocol, (byte) action, world, 16, 0, 0, 4, durationSeconds, 64, 1,
                (byte) 1, (byte) 1, mode);
    }

    static SessionPayload session(byte mode) {
        return session(3, SessionPayload.ACTION_START, OVERWORLD, 600, mode);
    }

    static ClaimsPayload claims(int ownerId, String name, TileCoord... tiles) {
        return new ClaimsPayload((byte) 3, List.of(new ClaimsPayload.OwnerTileGroup(ownerId, name, List.of(tiles))));
    }

    /** The server sends each payload as bytes; each following tick runs its handler and renders a frame. */
    static void send(CustomPacketPayload... payloads) {
        for (CustomPacketPayload payload : payloads) {
            GAME.server.send(payload);
            GAME.runTick();
        }
    }

    /** Clears any session and starts a fresh one in the overworld, the player at (x, y, z). */
    static void restart(byte mode, double x, double y, double z) {
        GAME.client.player.setPos(x, y, z);
        send(session(3, SessionPayload.ACTION_CLEAR, OVERWORLD, 0, mode), session(mode));
    }

    static List<RenderTarget.Draw> frame() {
        return GAME.client.getMainRenderTarget().draws();
    }

    /** The colour (r, g, b, a) of the first vertex of the draw's quad. */
    static float[] colour(RenderTarget.Draw draw, int quad) {
        int start = quad * 4 * BufferBuilder.FLOATS_PER_VERTEX + 3;
        return Arrays.copyOfRange(draw.vertices(), start, start + 4);
    }

    static String actionBar() {
        Component message = GAME.client.gui.overlayMessage();
        return message == null ? "" : message.getString();
    }

    /** Presses and releases the key in the real window with xdotool, ticking until the window has seen each. */
    static void press(String xdotoolKey, int glfwKey) throws IOException, InterruptedException {
        String window = new String(xdotool("search", "--name", Main.WINDOW_TITLE).getInputStream().readAllBytes()).trim();
        assertEquals(0, xdotool("windowfocus", "--sync", window.split("\\s+")[0]).waitFor());
        assertEquals(0, xdotool("keydown", xdotoolKey).waitFor());
        tickUntil(glfwKey, GLFW.GLFW_PRESS);
        assertEquals(0, xdotool("keyup", xdotoolKey).waitFor());
        tickUntil(glfwKey, GLFW.GLFW_RELEASE);
    }

    private static void tickUntil(int glfwKey, int state) throws InterruptedException {
        for (int i = 0; i < 100 && GLFW.glfwGetKey(GAME.client.getWindow().handle(), glfwKey) != state; i++) {
            Thread.sleep(10);
            GAME.runTick();
        }
        assertEquals(state, GLFW.glfwGetKey(GAME.client.getWindow().handle(), glfwKey));
    }

    private static Process xdotool(String... args) throws IOException {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }
}
