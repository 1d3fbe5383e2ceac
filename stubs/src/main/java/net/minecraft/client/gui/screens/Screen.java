package net.minecraft.client.gui.screens;

/** Stand-in for a game screen; the launcher opens none. */
public abstract class Screen {
}
