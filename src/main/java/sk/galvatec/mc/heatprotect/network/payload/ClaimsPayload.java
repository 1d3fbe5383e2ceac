/*
 * Carries the claimed tiles grouped by owner. On the wire it is a protocol byte, a VarInt group
 * count, and then for each group an int owner id, a length-prefixed UTF-8 name and a
 * VarInt-counted list of tiles of two ints each. For example, one group named "Ann" with two tiles
 * takes 1+1+4+4+1+16 = 27 bytes.
 */
package sk.galvatec.mc.heatprotect.network.payload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import sk.galvatec.mc.heatprotect.network.HeatProtectChannels;
import sk.galvatec.mc.heatprotect.visualize.TileCoord;

public record ClaimsPayload(byte protocolVersion, List<OwnerTileGroup> ownerGroups) implements CustomPacketPayload {

    public static final Type<ClaimsPayload> TYPE = new Type<>(HeatProtectChannels.CLAIMS);

    public record OwnerTileGroup(int ownerId, String displayName, List<TileCoord> tiles) {
    }

    /**
     * Each tile is exactly 8 bytes, tx before tz; the decoder relies on the same order.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, TileCoord> TILE_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, TileCoord::tx,
            ByteBufCodecs.INT, TileCoord::tz,
            TileCoord::new
    );

    private static final StreamCodec<RegistryFriendlyByteBuf, List<TileCoord>> TILE_LIST_CODEC =
            TILE_CODEC.apply(ByteBufCodecs.list());

    /**
     * Field order in this composite is the wire order, so reordering these lines breaks
     * compatibility with the sender.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, OwnerTileGroup> OWNER_GROUP_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, OwnerTileGroup::ownerId,
            ByteBufCodecs.STRING_UTF8, OwnerTileGroup::displayName,
            TILE_LIST_CODEC, OwnerTileGroup::tiles,
            OwnerTileGroup::new
    );

    /**
     * Groups decode into a new ArrayList, so the received list is mutable.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClaimsPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, ClaimsPayload::protocolVersion,
            ByteBufCodecs.collection(ArrayList::new, OWNER_GROUP_CODEC), ClaimsPayload::ownerGroups,
            ClaimsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
