package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Stand-in for the client's player: a name, a position and the connection to the server. */
public class LocalPlayer {
    public ClientPacketListener connection;
    private final Minecraft client;
    private final String name;
    private double x;
    private double y;
    private double z;

    public LocalPlayer(Minecraft client, String name) {
        this.client = client;
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    /**
     * Floors only x and z; the game's blockPosition floors y as well.
     */
    public BlockPos blockPosition() {
        return new BlockPos(Mth.floor(x), Mth.floor(z));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void sendOverlayMessage(Component message) {
        client.gui.setOverlayMessage(message);
    }
}
