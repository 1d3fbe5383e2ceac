/*
 * Draws the active session in two phases of each level frame. During extraction it replaces the
 * stored snapshot with the session's geometry near the player. It stores the empty snapshot
 * instead when there is no live session, the dimension doesn't match or no player exists. After
 * translucent terrain the same snapshot is emitted twice through the draw pipeline, a full-alpha
 * front pass and a faint behind pass. At the end of the main pass the pipeline is told the frame
 * is over. register creates the single instance and must run before getInstance returns non-null;
 * close releases the pipeline.
 */
package sk.galvatec.mc.heatprotect.visualize;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4fc;

/**
 * Level-render handlers for visualization: snapshots the session during extraction and draws it
 * after translucent terrain.
 */
public final class VisualizationRenderer {
    /**
     * Null until register runs; each register call replaces it and adds another set of handlers.
     */
    private static VisualizationRenderer instance;

    private final VisualizationDrawPipeline drawPipeline = new VisualizationDrawPipeline();
    /**
     * Written during extraction and read by the same frame's draw; starting empty means a draw
     * before any extraction does nothing.
     */
    private VisualizationSession.VisualizationSnapshot snapshot = VisualizationSession.VisualizationSnapshot.EMPTY;

    private VisualizationRenderer() {
    }

    public static VisualizationRenderer getInstance() {
        return instance;
    }

    public static void register() {
        instance = new VisualizationRenderer();
        LevelRenderEvents.END_EXTRACTION.register(instance::extract);
        LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.register(instance::renderAndDraw);
        LevelRenderEvents.END_MAIN.register(instance::endFrame);
    }

    public void close() {
        drawPipeline.close();
    }

    private void endFrame(LevelRenderContext context) {
        drawPipeline.endFrame();
    }

    private void extract(LevelExtractionContext context) {
        // The dimension identifier of the level being extracted, compared against the session's
        // world string.
        Identifier dimensionId = context.level().dimension().identifier();
        VisualizationSession session = VisualizationSessionManager.getActiveSession();

        // Expired sessions are ignored here even before the manager's tick removes them.
        if (session == null || session.isExpired()) {
            snapshot = VisualizationSession.VisualizationSnapshot.EMPTY;
            return;
        }

        if (!session.matchesWorld(dimensionId)) {
            snapshot = VisualizationSession.VisualizationSnapshot.EMPTY;
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            snapshot = VisualizationSession.VisualizationSnapshot.EMPTY;
            return;
        }

        Minecraft client = Minecraft.getInstance();
        // The snapshot is culled to the render distance in blocks around the player's horizontal
        // position.
        int maxRenderDistanceBlocks = VisualizationRenderBounds.maxDistanceBlocks(client);
        snapshot = session.snapshot(player.getX(), player.getZ(), maxRenderDistanceBlocks);
    }

    private void renderAndDraw(LevelRenderContext context) {
        // With nothing to draw, both passes are skipped, so no pipeline draw is begun or finished.
        if (!snapshot.hasRenderableGeometry()) {
            return;
        }

        // The front pass draws at full alpha, then the behind pass redraws the same geometry at
        // 15% of each color's alpha.
        renderPass(context, snapshot, 1.0f, DepthPass.FRONT);
        renderPass(context, snapshot, 0.15f, DepthPass.BEHIND);
    }

    private void renderPass(
            LevelRenderContext context,
            VisualizationSession.VisualizationSnapshot snapshot,
            float alphaScale,
            DepthPass depthPass
    ) {
        // beginDraw must come before vertexConsumer, and finishDraw ends the pass, so each
        // renderPass call is one complete pair.
        drawPipeline.beginDraw(context, depthPass);
        PoseStack matrices = context.poseStack();
        Vec3 camera = context.levelState().cameraRenderState.pos;
        matrices.pushPose();
        // Geometry is in world coordinates, so the pose is shifted by the negated camera position
        // to make it camera-relative; the push/pop pair leaves the shared stack as it was.
        matrices.translate(-camera.x, -camera.y, -camera.z);
        VertexConsumer buffer = drawPipeline.vertexConsumer();
        Matrix4fc matrix = matrices.last().pose();
        emitSnapshot(matrix, buffer, snapshot, alphaScale);
        matrices.popPose();
        drawPipeline.finishDraw(Minecraft.getInstance(), depthPass);
    }

    private static void emitSnapshot(
            Matrix4fc matrix,
            VertexConsumer buffer,
            VisualizationSession.VisualizationSnapshot snapshot,
            float alphaScale
    ) {
        // Fill quads are emitted before segment groups, so within a pass the lines are written
        // after the fills.
        for (FilledQuad quad : snapshot.quads()) {
            VisualizationGeometry.renderHorizontalQuad(matrix, buffer, quad, alphaScale);
        }
        for (VisualizationSession.ColoredSegmentGroup group : snapshot.groups()) {
            for (LineSegment segment : group.segments()) {
                // Every segment in a group shares the group's RGBA, scaled by the pass's
                // alphaScale.
                VisualizationGeometry.renderSegmentAsQuad(
                        matrix,
                        buffer,
                        segment,
                        group.r(),
                        group.g(),
                        group.b(),
                        group.a(),
                        alphaScale
                );
            }
        }
    }
}
