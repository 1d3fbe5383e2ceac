package net.minecraft.client;

/** Stand-in for the game's options: the render distance in chunks. */
public class Options {
    private final int renderDistance;

    public Options(int renderDistance) {
        this.renderDistance = renderDistance;
    }

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
