package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

/** Stand-in for Minecraft's basic codecs: a byte, a 4-byte int, a string, and VarInt-counted collections. */
public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Byte> BYTE =
            StreamCodec.of((buf, value) -> buf.writeByte(value), FriendlyByteBuf::readByte);
    public static final StreamCodec<FriendlyByteBuf, Integer> INT =
            StreamCodec.of((buf, value) -> buf.writeInt(value), FriendlyByteBuf::readInt);
    /**
     * Unlike Minecraft's STRING_UTF8, no 32767-character limit applies in either direction.
     */
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 =
            StreamCodec.of((buf, value) -> buf.writeUtf(value), FriendlyByteBuf::readUtf);

    private ByteBufCodecs() {
    }

    public static <B extends FriendlyByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> elementCodec) {
        return StreamCodec.of((buf, values) -> {
            buf.writeVarInt(values.size());
            for (V value : values) {
                elementCodec.encode(buf, value);
            }
        }, buf -> {
            int count = buf.readVarInt();
            // The capacity is capped by the bytes left, so a large declared count reserves little.
            C values = factory.apply(Math.max(0, Math.min(count, buf.readableBytes())));
            for (int i = 0; i < count; i++) {
                values.add(elementCodec.decode(buf));
            }
            return values;
        });
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> collection(ArrayList::new, codec);
    }
}
