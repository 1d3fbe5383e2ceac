package com.mojang.blaze3d.pipeline;

/** Stand-in for a render pipeline: its name and depth test. */
public record RenderPipeline(String location, DepthTest depthTest) {
    public enum DepthTest {
        /** Passes where the fragment is at or in front of the scene. */
        LEQUAL,
        /** Passes where the fragment is behind the scene. */
        GREATER
    }
}
