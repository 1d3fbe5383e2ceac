/*
 * Carries per-tile heat samples as a list of tiles, each with a list of owner samples. It uses a
 * hand-written codec instead of a composite: a protocol byte, a VarInt tile count, and then for
 * each tile two ints, a VarInt sample count and, for each sample, an int owner id, a byte blurred
 * value and a length-prefixed UTF-8 name.
 */
package sk.galvatec.mc.heatprotect.network.payload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import sk.galvatec.mc.heatprotect.network.HeatProtectChannels;
import sk.galvatec.mc.heatprotect.visualize.OwnerHeatSample;

public record HeatPayload(byte protocolVersion, List<TileHeatEntry> entries) implements CustomPacketPayload {

    public static final Type<HeatPayload> TYPE = new Type<>(HeatProtectChannels.HEAT);

    public record TileHeatEntry(int tx, int tz, List<OwnerHeatSample> samples) {
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, HeatPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeByte(payload.protocolVersion());
                buf.writeVarInt(payload.entries().size());
                for (TileHeatEntry entry : payload.entries()) {
                    buf.writeInt(entry.tx());
                    buf.writeInt(entry.tz());
                    buf.writeVarInt(entry.samples().size());
                    for (OwnerHeatSample sample : entry.samples()) {
                        buf.writeInt(sample.ownerId());
                        buf.writeByte(sample.blurred());
                        buf.writeUtf(sample.displayName());
                    }
                }
            },
            buf -> {
                byte protocolVersion = buf.readByte();
                int tileCount = buf.readVarInt();
                // Capacity is clamped to the bytes left in the buffer and floored at zero, so a
                // huge or negative declared count cannot force a large preallocation; the loop
                // still reads tileCount entries.
                List<TileHeatEntry> entries = new ArrayList<>(Math.max(0, Math.min(tileCount, buf.readableBytes())));
                for (int i = 0; i < tileCount; i++) {
                    int tx = buf.readInt();
                    int tz = buf.readInt();
                    int sampleCount = buf.readVarInt();
                    // Same clamp per tile: a sampleCount of 1,000,000 with 40 readable bytes
                    // reserves only 40 slots.
                    List<OwnerHeatSample> samples = new ArrayList<>(Math.max(0, Math.min(sampleCount, buf.readableBytes())));
                    for (int j = 0; j < sampleCount; j++) {
                        // Java evaluates arguments left to right, which matches the writer's order
                        // of int, byte, string.
                        samples.add(new OwnerHeatSample(buf.readInt(), buf.readByte(), buf.readUtf()));
                    }
                    entries.add(new TileHeatEntry(tx, tz, samples));
                }
                return new HeatPayload(protocolVersion, entries);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
