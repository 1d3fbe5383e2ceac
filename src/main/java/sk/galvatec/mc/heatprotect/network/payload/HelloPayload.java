/*
 * Is the client's first message to the server, carrying the protocol version as a byte and the mod
 * version as a UTF-8 string.
 */
package sk.galvatec.mc.heatprotect.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import sk.galvatec.mc.heatprotect.HeatProtectConstants;
import sk.galvatec.mc.heatprotect.network.HeatProtectChannels;

public record HelloPayload(byte protocolVersion, String modVersion) implements CustomPacketPayload {

    public static final Type<HelloPayload> TYPE = new Type<>(HeatProtectChannels.HELLO);

    /**
     * The byte is written first and the string second; the server must read them in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HelloPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, HelloPayload::protocolVersion,
            ByteBufCodecs.STRING_UTF8, HelloPayload::modVersion,
            HelloPayload::new
    );

    /**
     * Narrowing cast: the current version 3 fits, but a value above 127 would wrap to a negative
     * byte.
     */
    public HelloPayload(String modVersion) {
        this((byte) HeatProtectConstants.PROTOCOL_VERSION, modVersion);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
