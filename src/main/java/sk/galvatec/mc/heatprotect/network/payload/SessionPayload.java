/*
 * Starts or clears a visualization session and carries every parameter the client needs to draw
 * it. The hand-written codec writes a fixed sequence: two bytes, a string, four ints, an unsigned
 * short duration, a double, an int and three bytes, which comes to 35 bytes plus the world string.
 * The reader must consume fields in the same order.
 */
package sk.galvatec.mc.heatprotect.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import sk.galvatec.mc.heatprotect.network.HeatProtectChannels;

public record SessionPayload(
        byte protocolVersion,
        byte action,
        String world,
        int tileSize,
        int centerTx,
        int centerTz,
        int radiusTiles,
        int durationSeconds,
        double baseY,
        int ySpacing,
        byte boundaryLayers,
        byte gridLayers,
        byte visualizationMode
) implements CustomPacketPayload {

    /**
     * Only these two action values are defined here; the byte arrives unchecked, and the session
     * manager decides what to do with it.
     */
    public static final byte ACTION_START = 0;
    public static final byte ACTION_CLEAR = 1;

    public static final Type<SessionPayload> TYPE = new Type<>(HeatProtectChannels.SESSION);

    public static final StreamCodec<RegistryFriendlyByteBuf, SessionPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeByte(payload.protocolVersion());
                buf.writeByte(payload.action());
                buf.writeUtf(payload.world());
                buf.writeInt(payload.tileSize());
                buf.writeInt(payload.centerTx());
                buf.writeInt(payload.centerTz());
                buf.writeInt(payload.radiusTiles());
                // Duration travels as an unsigned 16-bit value
                buf.writeShort(payload.durationSeconds() & 0xFFFF);
                buf.writeDouble(payload.baseY());
                buf.writeInt(payload.ySpacing());
                buf.writeByte(payload.boundaryLayers());
                buf.writeByte(payload.gridLayers());
                buf.writeByte(payload.visualizationMode());
            },
            buf -> new SessionPayload(
                    buf.readByte(),
                    buf.readByte(),
                    buf.readUtf(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readUnsignedShort(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readByte(),
                    buf.readByte(),
                    buf.readByte()
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
