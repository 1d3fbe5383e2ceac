package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's play-phase packet buffer; no registries are needed here. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
