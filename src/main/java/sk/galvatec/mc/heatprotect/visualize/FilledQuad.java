package sk.galvatec.mc.heatprotect.visualize;

/**
 * A horizontal rectangle from (minX, minZ) to (maxX, maxZ) and its colour; minY and maxY are the
 * heights of its minX and maxX sides, equal for a flat quad.
 */
public record FilledQuad(
        double minX,
        double minY,
        double minZ,
        double maxX,
        double maxY,
        double maxZ,
        float r,
        float g,
        float b,
        float a
) {
}
