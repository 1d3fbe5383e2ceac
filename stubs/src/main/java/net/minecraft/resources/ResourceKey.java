package net.minecraft.resources;

/** Stand-in for Minecraft's resource key; here only a level's dimension id. */
public record ResourceKey(Identifier identifier) {
}
