package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;

/** Stand-in for the client's level: its dimension and height range. */
public class ClientLevel {
    private final ResourceKey dimension;
    private final int minY;
    private final int maxY;

    public ClientLevel(ResourceKey dimension, int minY, int maxY) {
        this.dimension = dimension;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * The key has no type parameter, unlike the game's ResourceKey<Level>.
     */
    public ResourceKey dimension() {
        return dimension;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }
}
