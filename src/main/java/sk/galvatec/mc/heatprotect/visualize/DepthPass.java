/*
 * Names two depth passes, FRONT and BEHIND, and holds no behavior itself.
 */
package sk.galvatec.mc.heatprotect.visualize;

public enum DepthPass {
    FRONT,
    BEHIND
}
