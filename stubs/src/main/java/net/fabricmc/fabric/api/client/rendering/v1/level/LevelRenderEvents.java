/*
 * Each invoker calls its listeners in registration order; the stub client's renderFrame fires all
 * three once per frame.
 */
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Fabric API's level render events: the three a frame fires here. */
public final class LevelRenderEvents {
    public static final Event<EndExtraction> END_EXTRACTION = new Event<>(listeners -> context -> {
        for (EndExtraction listener : listeners) {
            listener.endExtraction(context);
        }
    });
    public static final Event<AfterTranslucentTerrain> AFTER_TRANSLUCENT_TERRAIN = new Event<>(listeners -> context -> {
        for (AfterTranslucentTerrain listener : listeners) {
            listener.afterTranslucentTerrain(context);
        }
    });
    public static final Event<EndMain> END_MAIN = new Event<>(listeners -> context -> {
        for (EndMain listener : listeners) {
            listener.endMain(context);
        }
    });

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface EndExtraction {
        void endExtraction(LevelExtractionContext context);
    }

    @FunctionalInterface
    public interface AfterTranslucentTerrain {
        void afterTranslucentTerrain(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(LevelRenderContext context);
    }
}
