package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.GameServer;

/** Stand-in for the client's play connection: payloads cross it as bytes, both ways. */
public class ClientPacketListener implements PacketSender {
    private final Minecraft client;
    private final GameServer server;

    public ClientPacketListener(Minecraft client, GameServer server) {
        this.client = client;
        this.server = server;
    }

    /** The command text goes without a leading slash. */
    public void sendCommand(String command) {
        server.onCommand(command);
    }

    /**
     * Takes the payload itself, while the game's send takes a packet and wraps a custom payload in
     * a custom-payload packet.
     */
    public void send(CustomPacketPayload payload) {
        server.receive(payload.type().id(), PayloadTypeRegistry.serverboundPlay().encode(payload));
    }

    public void handleCustomPayload(Identifier channel, byte[] bytes) {
        ClientPlayNetworking.receive(PayloadTypeRegistry.clientboundPlay().decode(channel, bytes), client);
    }
}
