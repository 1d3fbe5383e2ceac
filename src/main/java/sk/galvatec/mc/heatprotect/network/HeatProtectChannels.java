/*
 * Builds the five payload channel identifiers under the mod namespace, so "grid" becomes the
 * identifier heatprotect:grid.
 */
package sk.galvatec.mc.heatprotect.network;

import net.minecraft.resources.Identifier;

import sk.galvatec.mc.heatprotect.HeatProtectConstants;

public final class HeatProtectChannels {
    
    public static final Identifier HELLO = id("hello");
    public static final Identifier SESSION = id("session");
    public static final Identifier CLAIMS = id("claims");
    public static final Identifier GRID = id("grid");
    public static final Identifier HEAT = id("heat");

    private HeatProtectChannels() {
    }

    /**
     * Keeps every channel in the mod namespace, so renaming MOD_ID moves all five channels
     * together.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(HeatProtectConstants.MOD_ID, path);
    }
}
