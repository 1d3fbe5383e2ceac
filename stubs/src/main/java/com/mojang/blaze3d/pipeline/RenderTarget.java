package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;

/**
 * Stand-in for the main render target: no rasteriser and no GPU, it records each draw of the
 * frame, its pipeline and its transformed vertices with their colours.
 */
public class RenderTarget {
    private final List<Draw> draws = new ArrayList<>();

    /** Draws the builder's vertices as quads. */
    public void drawQuads(RenderPipeline pipeline, BufferBuilder vertices) {
        float[] floats = vertices.vertices();
        if (floats.length > 0) {
            draws.add(new Draw(pipeline, floats));
        }
    }

    public List<Draw> draws() {
        return List.copyOf(draws);
    }

    public void clear() {
        draws.clear();
    }

    /** Vertices as x, y, z, r, g, b, a, four to a quad. */
    public record Draw(RenderPipeline pipeline, float[] vertices) {
        public int quadCount() {
            return vertices.length / (4 * BufferBuilder.FLOATS_PER_VERTEX);
        }
    }
}
