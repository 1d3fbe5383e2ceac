/*
 * Holds one client-wide plane height that starts at 64, moves in whole-block steps and is clamped
 * into a caller-supplied range; getRenderY adds a small lift for drawing.
 */
package sk.galvatec.mc.heatprotect.visualize;

/**
 * Client-side visualization plane elevation.
 */
public final class VisualizationPlaneY {
    public static final double DEFAULT_Y = 64.0;
    public static final double RENDER_Y_OFFSET = 0.05;

    private static double planeY = DEFAULT_Y;

    private VisualizationPlaneY() {
    }

    public static double get() {
        return planeY;
    }

    public static double getRenderY() {
        return planeY + RENDER_Y_OFFSET;
    }

    public static void moveUp(int minY, int maxY) {
        // Steps one block up but never past maxY; e.g. 319.5 with maxY 320 becomes 320.0.
        planeY = Math.min(maxY, planeY + 1.0);
    }

    public static void moveDown(int minY, int maxY) {
        planeY = Math.max(minY, planeY - 1.0);
    }

    public static void setTo(double y, int minY, int maxY) {
        // Clamps into [minY, maxY]; e.g. y 400 with range -64..320 becomes 320.
        planeY = Math.max(minY, Math.min(maxY, y));
    }

}
