package sk.galvatec.mc.heatprotect.visualize;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;

/**
 * Collects one depth pass's vertices at a time and draws them as quads into the main render
 * target. Both passes of a frame write into one block of vertex memory, reused every frame.
 */
public final class VisualizationDrawPipeline {
    private static final int INITIAL_VERTEX_BYTES = 64 * 1024;
    /**
     * FRONT draws where the overlay is in front of the scene, BEHIND where the scene hides it.
     */
    private static final RenderPipeline FRONT =
            new RenderPipeline("heatprotect:overlay_front", RenderPipeline.DepthTest.LEQUAL);
    private static final RenderPipeline BEHIND =
            new RenderPipeline("heatprotect:overlay_behind", RenderPipeline.DepthTest.GREATER);

    private final ByteBufferBuilder vertexMemory = new ByteBufferBuilder(INITIAL_VERTEX_BYTES);
    private BufferBuilder builder;

    public void beginDraw(LevelRenderContext context, DepthPass pass) {
        builder = new BufferBuilder(vertexMemory);
    }

    /**
     * Only valid between beginDraw and finishDraw.
     */
    public VertexConsumer vertexConsumer() {
        if (builder == null) {
            throw new IllegalStateException("vertexConsumer() called outside beginDraw/finishDraw");
        }
        return builder;
    }

    public void finishDraw(Minecraft client, DepthPass pass) {
        client.getMainRenderTarget().drawQuads(pass == DepthPass.FRONT ? FRONT : BEHIND, builder);
        builder = null;
    }

    /**
     * The frame's vertices are drawn; the next frame writes over their memory.
     */
    public void endFrame() {
        vertexMemory.clear();
    }

    public void close() {
        vertexMemory.close();
    }
}
