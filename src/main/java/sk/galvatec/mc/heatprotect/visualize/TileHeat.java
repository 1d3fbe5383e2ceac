/*
 * Keeps a tile's owner samples with their highest heat. Each byte is read as 0 to 255, so byte -1
 * counts as 255.
 */
package sk.galvatec.mc.heatprotect.visualize;

import java.util.List;

public record TileHeat(int maxHeat, List<OwnerHeatSample> samples) {
    public static TileHeat fromSamples(List<OwnerHeatSample> samples) {
        int maxHeat = 0;
        for (OwnerHeatSample sample : samples) {
            maxHeat = Math.max(maxHeat, sample.blurred() & 0xFF);
        }
        return new TileHeat(maxHeat, List.copyOf(samples));
    }
}
