package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for Fabric API's payload type registry: one per direction, holding the codec of each
 * channel. Payloads cross the connection as the bytes these codecs write and read.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND_PLAY = new PayloadTypeRegistry("serverbound");
    private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry("clientbound");

    private final String direction;
    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /**
     * Returns the type it was given, while Fabric API's register returns a TypeAndCodec pairing
     * the type with its codec.
     */
    public <T extends CustomPacketPayload> CustomPacketPayload.Type<T> register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered for " + direction);
        }
        return type;
    }

    /**
     * Fabric API's registry offers only registration; encode and decode exist only in this stub.
     */
    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codecFor(payload.type().id());
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(bytes), payload);
        byte[] out = new byte[bytes.readableBytes()];
        bytes.readBytes(out);
        return out;
    }

    public CustomPacketPayload decode(Identifier channel, byte[] bytes) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        Object payload = codecFor(channel).decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after reading payload " + channel);
        }
        return (CustomPacketPayload) payload;
    }

    private StreamCodec<? super RegistryFriendlyByteBuf, ?> codecFor(Identifier channel) {
        StreamCodec<? super RegistryFriendlyByteBuf, ?> codec = codecs.get(channel);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + channel + " is not registered for " + direction);
        }
        return codec;
    }
}
