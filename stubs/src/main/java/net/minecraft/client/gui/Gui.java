package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's HUD: the open screen (none here) and the action-bar message. */
public class Gui {
    private Screen screen;
    private Component overlayMessage;

    public Screen screen() {
        return screen;
    }

    public Component overlayMessage() {
        return overlayMessage;
    }

    public void setOverlayMessage(Component message) {
        this.overlayMessage = message;
    }
}
