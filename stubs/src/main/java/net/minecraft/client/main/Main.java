package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferBuilder;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.GameServer;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's launcher: opens the window, makes the client, a level and a player,
 * loads every client entrypoint through the loader, joins the game-server stand-in and runs 20
 * ticks a second until the window closes or --ticks runs out, then fires CLIENT_STOPPING. It
 * prints the action bar and a frame's draws whenever they change.
 * Arguments: [--name PLAYER] [--script FILE] [--ticks N].
 */
public final class Main {
    public static final String WINDOW_TITLE = "HeatProtect host stand-in";
    private static final int RENDER_DISTANCE_CHUNKS = 12;
    private static final long TICK_NANOS = 50_000_000L;

    public final Minecraft client;
    public final GameServer server;
    private int tick;
    private String lastActionBar = "";
    private String lastFrame = "";

    public Main(String playerName, List<JsonObject> script) {
        client = new Minecraft(new Window(WINDOW_TITLE, 854, 480), RENDER_DISTANCE_CHUNKS);
        client.level = new ClientLevel(new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "overworld")), -64, 320);
        client.player = new LocalPlayer(client, playerName);
        client.player.setPos(0.5, 64, 0.5);
        // Entrypoints run after the level and player are set, while in the game client entrypoints
        // run as the client starts, before any level or player exists.
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        server = new GameServer(script);
        server.join(client);
    }

    public static void main(String[] args) throws Exception {
        String name = "Player";
        List<JsonObject> script = List.of();
        int ticks = -1;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--name" -> name = args[++i];
                case "--script" -> script = GameServer.readScript(Path.of(args[++i]));
                case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        Main game = new Main(name, script);
        long next = System.nanoTime();
        while (!game.client.getWindow().shouldClose() && (ticks < 0 || game.tick < ticks)) {
            game.runTick();
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L);
            }
        }
        game.stop();
    }

    /** One tick: window events, the script lines due, queued tasks and END_CLIENT_TICK, then one frame. */
    public void runTick() {
        GLFW.glfwPollEvents();
        server.play(tick++);
        client.tick();
        // One frame per tick here, while the game renders frames on their own schedule apart from
        // its 20 ticks a second.
        client.renderFrame();
        report();
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        client.getWindow().close();
    }

    private void report() {
        Component message = client.gui.overlayMessage();
        String actionBar = message == null ? "" : message.getString();
        if (!actionBar.equals(lastActionBar)) {
            lastActionBar = actionBar;
            System.out.println("[action bar] " + actionBar);
        }
        String frame = describeFrame();
        if (!frame.equals(lastFrame)) {
            lastFrame = frame;
            System.out.println("[frame] " + frame);
        }
    }

    /** Quads per pipeline, the world-space x and z bounds of all vertices, and the lowest y. */
    private String describeFrame() {
        List<RenderTarget.Draw> draws = client.getMainRenderTarget().draws();
        if (draws.isEmpty()) {
            return "nothing drawn";
        }
        Vec3 camera = client.getCameraPosition();
        StringBuilder text = new StringBuilder();
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        double[] origin = {camera.x, camera.y, camera.z};
        for (RenderTarget.Draw draw : draws) {
            text.append(draw.pipeline().location()).append(' ').append(draw.quadCount()).append(" quads, ");
            float[] vertices = draw.vertices();
            for (int i = 0; i < vertices.length; i += BufferBuilder.FLOATS_PER_VERTEX) {
                for (int axis = 0; axis < 3; axis++) {
                    min[axis] = Math.min(min[axis], vertices[i + axis] + origin[axis]);
                    max[axis] = Math.max(max[axis], vertices[i + axis] + origin[axis]);
                }
            }
        }
        return text + String.format(Locale.ROOT, "x %.2f..%.2f, z %.2f..%.2f, plane y %.2f",
                min[0], max[0], min[2], max[2], min[1]);
    }
}
