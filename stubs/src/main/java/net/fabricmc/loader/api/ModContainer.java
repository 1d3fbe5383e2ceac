package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's mod container. */
@FunctionalInterface
public interface ModContainer {
    ModMetadata getMetadata();
}
