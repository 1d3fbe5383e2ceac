package sk.galvatec.mc.heatprotect.visualize;

/**
 * A straight segment between two world points.
 */
public record LineSegment(double x1, double y1, double z1, double x2, double y2, double z2) {

    /**
     * The same key for a segment and its reverse: the endpoint that sorts first (by x, then y,
     * then z) is written first.
     */
    public String dedupeKey() {
        String start = x1 + "," + y1 + "," + z1;
        String end = x2 + "," + y2 + "," + z2;
        boolean startFirst = x1 != x2 ? x1 < x2 : y1 != y2 ? y1 < y2 : z1 <= z2;
        return startFirst ? start + "|" + end : end + "|" + start;
    }
}
