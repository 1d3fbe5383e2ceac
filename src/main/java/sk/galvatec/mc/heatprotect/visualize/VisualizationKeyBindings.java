/*
 * Polls the G, H and J keys directly from the window on every client tick and acts only on the
 * tick a key goes from up to down. G hands the player's floored Y and the level's height bounds to
 * the plane-height setter. H and J send server commands. The three flags hold each key's state
 * from the previous tick.
 */
package sk.galvatec.mc.heatprotect.visualize;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/** Visualize hotkeys: G sets the plane height, H sends the grid command, J sends the show-all command. */
public final class VisualizationKeyBindings {
    private static boolean gPressed;
    private static boolean hPressed;
    private static boolean jPressed;

    private VisualizationKeyBindings() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(VisualizationKeyBindings::tick);
    }

    private static void tick(Minecraft client) {
        if (ClientScreenAccess.current(client) != null || client.player == null || client.level == null) {
            // Key state is still recorded while a screen is open, so a key held as the screen
            // closes does not fire on the next tick.
            syncKeyState(client);
            return;
        }

        if (wasPressed(client, GLFW.GLFW_KEY_G, gPressed)) {
            int blockY = Mth.floor(client.player.getY());
            int levelMinY = client.level.getMinY();
            int levelMaxY = client.level.getMaxY();
            VisualizationPlaneY.setTo(blockY, levelMinY, levelMaxY);
        }
        if (wasPressed(client, GLFW.GLFW_KEY_H, hPressed)) {
            sendCommand(client, "hp grid");
        }
        if (wasPressed(client, GLFW.GLFW_KEY_J, jPressed)) {
            sendCommand(client, "hp show all");
        }

        // Recorded after the checks so the next tick compares against this tick's state.
        syncKeyState(client);
    }

    private static void syncKeyState(Minecraft client) {
        gPressed = isKeyDown(client, GLFW.GLFW_KEY_G);
        hPressed = isKeyDown(client, GLFW.GLFW_KEY_H);
        jPressed = isKeyDown(client, GLFW.GLFW_KEY_J);
    }

    private static boolean wasPressed(Minecraft client, int key, boolean previouslyDown) {
        return isKeyDown(client, key) && !previouslyDown;
    }

    private static boolean isKeyDown(Minecraft client, int key) {
        return GLFW.glfwGetKey(client.getWindow().handle(), key) == GLFW.GLFW_PRESS;
    }

    private static void sendCommand(Minecraft client, String command) {
        client.player.connection.sendCommand(command);
    }
}
