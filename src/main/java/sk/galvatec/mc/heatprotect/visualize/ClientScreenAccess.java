package sk.galvatec.mc.heatprotect.visualize;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Reads the currently open screen through the client's GUI. */
public final class ClientScreenAccess {
    private ClientScreenAccess() {
    }

    /**
     * Callers treat null as meaning no screen is open.
     */
    public static Screen current(Minecraft client) {
        return client.gui.screen();
    }
}
