package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Stand-in for Fabric API's client play networking: sending to the server and global receivers. */
public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static void send(CustomPacketPayload payload) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || player.connection == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        player.connection.send(payload);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Hands a payload decoded from the connection to its receiver; one with no receiver is dropped. */
    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload payload, Minecraft client) {
        PlayPayloadHandler<CustomPacketPayload> handler =
                (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, () -> client);
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Gives only the client; Fabric API's context also gives the player and a response sender.
     */
    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
