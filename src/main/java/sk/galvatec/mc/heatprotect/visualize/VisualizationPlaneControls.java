/*
 * Each end of client tick, detects fresh presses of the up and down arrow keys and moves the
 * shared plane height one block per press, clamped to the loaded level's height range. The static
 * flags hold the previous tick's key state. They are refreshed even while a screen is open, no
 * level is loaded or no live session exists, so a key held through those states does not count as
 * a new press afterwards. register must run once to hook the tick.
 */
package sk.galvatec.mc.heatprotect.visualize;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/** Arrow keys move the visualization plane (UP raises, DOWN lowers). */
public final class VisualizationPlaneControls {
    /**
     * Key state seen on the previous tick; a move fires only on a released-to-pressed transition.
     */
    private static boolean upPressed;
    private static boolean downPressed;

    private VisualizationPlaneControls() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(VisualizationPlaneControls::tick);
    }

    private static void tick(Minecraft client) {
        if (ClientScreenAccess.current(client) != null || client.level == null) {
            upPressed = isKeyDown(client, GLFW.GLFW_KEY_UP);
            downPressed = isKeyDown(client, GLFW.GLFW_KEY_DOWN);
            return;
        }

        VisualizationSession session = VisualizationSessionManager.getActiveSession();
        if (session == null || session.isExpired()) {
            upPressed = isKeyDown(client, GLFW.GLFW_KEY_UP);
            downPressed = isKeyDown(client, GLFW.GLFW_KEY_DOWN);
            return;
        }

        int minY = client.level.getMinY();
        int maxY = client.level.getMaxY();

        boolean upNow = isKeyDown(client, GLFW.GLFW_KEY_UP);
        // Edge trigger: holding the key down moves the plane once, not once per tick.
        if (upNow && !upPressed) {
            VisualizationPlaneY.moveUp(minY, maxY);
        }
        upPressed = upNow;

        boolean downNow = isKeyDown(client, GLFW.GLFW_KEY_DOWN);
        if (downNow && !downPressed) {
            VisualizationPlaneY.moveDown(minY, maxY);
        }
        downPressed = downNow;
    }

    private static boolean isKeyDown(Minecraft client, int key) {
        // Reads the raw key state from the window handle rather than a configurable key mapping.
        return GLFW.glfwGetKey(client.getWindow().handle(), key) == GLFW.GLFW_PRESS;
    }
}
