package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the game client: holds the window, level and player, runs queued tasks and the end
 * of tick event, and renders a frame by firing the level render events. Nothing is rasterised: the
 * main render target only records what is drawn.
 */
public class Minecraft {
    private static final double EYE_HEIGHT = 1.62;
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Gui gui = new Gui();
    public final Options options;
    private final Window window;
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final LevelRenderState levelRenderState = new LevelRenderState();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(Window window, int renderDistance) {
        this.window = window;
        this.options = new Options(renderDistance);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public Vec3 getCameraPosition() {
        return levelRenderState.cameraRenderState.pos;
    }

    /** Queues the task for the client thread; it runs at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: the queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame seen from the player's eyes: extraction, the translucent terrain pass, the end of the main pass. */
    public void renderFrame() {
        mainRenderTarget.clear();
        levelRenderState.cameraRenderState.pos = new Vec3(player.getX(), player.getY() + EYE_HEIGHT, player.getZ());
        LevelRenderEvents.END_EXTRACTION.invoker().endExtraction(new LevelExtractionContext(level));
        LevelRenderContext context = new LevelRenderContext(new PoseStack(), levelRenderState);
        LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.invoker().afterTranslucentTerrain(context);
        LevelRenderEvents.END_MAIN.invoker().endMain(context);
    }
}
