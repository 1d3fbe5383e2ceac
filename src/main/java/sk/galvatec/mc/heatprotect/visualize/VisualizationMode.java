/*
 * Byte codes for the visualization modes. Only SHOW_ALL counts as show-all, and GRID and VISUALIZE
 * are the modes that carry heat.
 */
package sk.galvatec.mc.heatprotect.visualize;

public final class VisualizationMode {
    public static final byte SHOW = 1;
    public static final byte SHOW_ALL = 2;
    public static final byte GRID = 3;
    public static final byte VISUALIZE = 4;

    private VisualizationMode() {
    }

    public static boolean isShowAll(byte mode) {
        return mode == SHOW_ALL;
    }

    public static boolean hasHeat(byte mode) {
        return mode == GRID || mode == VISUALIZE;
    }
}
