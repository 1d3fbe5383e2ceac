package net.minecraft.core;

/** Stand-in for Minecraft's block position. */
public final class BlockPos {
    private final int x;
    private final int z;

    /**
     * Unlike Minecraft's BlockPos, this stub has no y coordinate.
     */
    public BlockPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
