/*
 * A tile coordinate pair that packs into one long, with x in the high bits and z in the low bits.
 */
package sk.galvatec.mc.heatprotect.visualize;

public record TileCoord(int tx, int tz) {
    public long key() {
        return key(tx, tz);
    }

    public static long key(int tx, int tz) {
        return ((long) tx << 32) | (tz & 0xFFFFFFFFL);
    }
}
