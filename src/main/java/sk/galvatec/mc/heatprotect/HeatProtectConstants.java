/*
 * Holds the mod identifier and the protocol version that the hello payload narrows to a single
 * byte.
 */
package sk.galvatec.mc.heatprotect;

public final class HeatProtectConstants {
    
    public static final String MOD_ID = "heatprotect";

    public static final int PROTOCOL_VERSION = 3;

    private HeatProtectConstants() {
    }
}
