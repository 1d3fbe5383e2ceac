/*
 * On each client tick, shows the active session's action-bar text for the player's block position,
 * but only in show-all or heat modes.
 */
package sk.galvatec.mc.heatprotect.visualize;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Refreshes the action-bar line for heat/grid on every client tick. */
public final class VisualizationActionBar {
    private VisualizationActionBar() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(VisualizationActionBar::tick);
    }

    private static void tick(Minecraft client) {
        // Nothing is sent while a screen is open or before the player and level exist.
        if (ClientScreenAccess.current(client) != null || client.player == null || client.level == null) {
            return;
        }
        VisualizationSession session = VisualizationSessionManager.getActiveSession();
        if (session == null || session.isExpired()) {
            return;
        }
        if (!session.isShowAll() && !session.hasHeatEnabled()) {
            return;
        }

        String localName = client.player.getName().getString();
        int blockX = client.player.blockPosition().getX();
        int blockZ = client.player.blockPosition().getZ();
        String text = session.formatActionBar(blockX, blockZ, localName);
        // An empty string from the session means nothing to show, so the previous overlay is left
        // as it is.
        if (text.isEmpty()) {
            return;
        }

        client.player.sendOverlayMessage(Component.literal(text));
    }
}
