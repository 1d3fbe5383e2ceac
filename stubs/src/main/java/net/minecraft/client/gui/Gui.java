package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's HUD: the open screen (none here) and the action-bar message. */
public class Gui {
    private Component overlayMessage;

    /** The launcher opens no screen. */
    public Screen screen() {
        return null;
    }

    public Component overlayMessage() {
        return overlayMessage;
    }

    public void setOverlayMessage(Component message) {
        this.overlayMessage = message;
    }
}
