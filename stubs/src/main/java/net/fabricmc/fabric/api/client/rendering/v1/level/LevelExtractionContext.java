package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.multiplayer.ClientLevel;

/** Stand-in for Fabric API's extraction context: the level being extracted. */
public record LevelExtractionContext(ClientLevel level) {
}
