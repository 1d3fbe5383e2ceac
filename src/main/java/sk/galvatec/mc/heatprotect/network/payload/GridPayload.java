/*
 * Describes the tile-coordinate bounds of the grid as a fixed 17-byte message: one protocol byte
 * followed by four ints. The ints travel in the order minTx, maxTx, minTz, maxTz, which is the
 * record component order and not a pair of corners.
 */
package sk.galvatec.mc.heatprotect.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import sk.galvatec.mc.heatprotect.network.HeatProtectChannels;

public record GridPayload(byte protocolVersion, int minTx, int maxTx, int minTz, int maxTz)
        implements CustomPacketPayload {

    public static final Type<GridPayload> TYPE = new Type<>(HeatProtectChannels.GRID);

    /**
     * Each composite entry reads in declaration order, so swapping maxTx and minTz here would
     * silently mix up the axes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GridPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, GridPayload::protocolVersion,
            ByteBufCodecs.INT, GridPayload::minTx,
            ByteBufCodecs.INT, GridPayload::maxTx,
            ByteBufCodecs.INT, GridPayload::minTz,
            ByteBufCodecs.INT, GridPayload::maxTz,
            GridPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
