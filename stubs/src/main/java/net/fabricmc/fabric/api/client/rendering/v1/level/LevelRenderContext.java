package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.LevelRenderState;

/** Stand-in for Fabric API's level render context: the frame's pose stack and render state. */
public record LevelRenderContext(PoseStack poseStack, LevelRenderState levelState) {
}
