/*
 * One owner's heat as a byte, with that owner's display name.
 */
package sk.galvatec.mc.heatprotect.visualize;

public record OwnerHeatSample(int ownerId, byte blurred, String displayName) {}
