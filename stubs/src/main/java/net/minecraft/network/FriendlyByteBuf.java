package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

/**
 * Stand-in for Minecraft's packet buffer over a Netty buffer: fixed-width values are Netty's
 * (big-endian), VarInts are 7 bits a byte with the high bit set on all but the last byte, and
 * strings are a VarInt byte count followed by UTF-8.
 */
public class FriendlyByteBuf {
    private static final int MAX_VARINT_BYTES = 5;

    private final ByteBuf source;

    /**
     * Wraps the buffer, where Minecraft's class itself extends ByteBuf; only these methods exist.
     */
    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public FriendlyByteBuf writeShort(int value) {
        source.writeShort(value);
        return this;
    }

    public int readUnsignedShort() {
        return source.readUnsignedShort();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int i = 0; i < MAX_VARINT_BYTES; i++) {
            byte part = source.readByte();
            value |= (part & 0x7F) << (7 * i);
            if ((part & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * No length limit here; Minecraft's writeUtf and readUtf reject strings over 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        if (length < 0 || length > source.readableBytes()) {
            throw new IllegalStateException("String of " + length + " bytes, " + source.readableBytes() + " readable");
        }
        return source.readCharSequence(length, StandardCharsets.UTF_8).toString();
    }
}
