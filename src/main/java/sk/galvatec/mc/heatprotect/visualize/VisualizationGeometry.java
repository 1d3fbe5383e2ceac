package sk.galvatec.mc.heatprotect.visualize;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4fc;

/**
 * Emits visualization geometry as quads, four vertices each, transformed by the pose. Alpha is
 * multiplied by alphaScale.
 */
public final class VisualizationGeometry {
    /**
     * Width in blocks of the flat quad that stands for a line segment.
     */
    private static final double SEGMENT_WIDTH = 0.1;

    private VisualizationGeometry() {
    }

    /**
     * The four corners in order around the quad.
     */
    public static void renderHorizontalQuad(Matrix4fc pose, VertexConsumer consumer, FilledQuad quad, float alphaScale) {
        float a = quad.a() * alphaScale;
        vertex(pose, consumer, quad.minX(), quad.minY(), quad.minZ(), quad.r(), quad.g(), quad.b(), a);
        vertex(pose, consumer, quad.minX(), quad.minY(), quad.maxZ(), quad.r(), quad.g(), quad.b(), a);
        vertex(pose, consumer, quad.maxX(), quad.maxY(), quad.maxZ(), quad.r(), quad.g(), quad.b(), a);
        vertex(pose, consumer, quad.maxX(), quad.maxY(), quad.minZ(), quad.r(), quad.g(), quad.b(), a);
    }

    /**
     * A flat quad SEGMENT_WIDTH wide, centred on the segment: each end is widened by half the
     * width to both sides, at right angles to the segment in x/z.
     */
    public static void renderSegmentAsQuad(Matrix4fc pose, VertexConsumer consumer, LineSegment segment,
            float r, float g, float b, float a, float alphaScale) {
        double dx = segment.x2() - segment.x1();
        double dz = segment.z2() - segment.z1();
        double halfWidthPerLength = SEGMENT_WIDTH / 2 / Math.sqrt(dx * dx + dz * dz);
        double offsetX = -dz * halfWidthPerLength;
        double offsetZ = dx * halfWidthPerLength;
        float alpha = a * alphaScale;
        vertex(pose, consumer, segment.x1() + offsetX, segment.y1(), segment.z1() + offsetZ, r, g, b, alpha);
        vertex(pose, consumer, segment.x1() - offsetX, segment.y1(), segment.z1() - offsetZ, r, g, b, alpha);
        vertex(pose, consumer, segment.x2() - offsetX, segment.y2(), segment.z2() - offsetZ, r, g, b, alpha);
        vertex(pose, consumer, segment.x2() + offsetX, segment.y2(), segment.z2() + offsetZ, r, g, b, alpha);
    }

    private static void vertex(Matrix4fc pose, VertexConsumer consumer, double x, double y, double z,
            float r, float g, float b, float a) {
        consumer.addVertex(pose, (float) x, (float) y, (float) z).setColor(r, g, b, a);
    }
}
