/*
 * Pins the wire format of each payload codec. A value is encoded into a Netty buffer and compared
 * byte for byte with a hand-written array. Where a round trip is checked, the bytes are decoded
 * back to an equal value. Ints go out as four big-endian bytes, and the small counts and string
 * lengths here take one byte each.
 */
package sk.galvatec.mc.heatprotect.network.payload;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

import sk.galvatec.mc.heatprotect.visualize.OwnerHeatSample;
import sk.galvatec.mc.heatprotect.visualize.TileCoord;

/** The bytes each payload's codec writes, and what it reads back. */
class WireLayoutTest {

    /**
     * Copies out exactly the bytes the codec wrote, since readableBytes is the written length.
     */
    private static <T> byte[] encode(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        io.netty.buffer.ByteBuf bytes = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(bytes), value);
        byte[] out = new byte[bytes.readableBytes()];
        bytes.readBytes(out);
        return out;
    }

    /**
     * The buffer reads straight from the given array, so a codec that needs more bytes than the
     * array holds fails with IndexOutOfBoundsException.
     */
    private static <T> T decode(StreamCodec<RegistryFriendlyByteBuf, T> codec, byte[] bytes) {
        return codec.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
    }

    @Test
    void helloIsAVersionByteThenALengthPrefixedString() {
        // The one-argument constructor supplies protocol 3, which is written first, followed by
        // the length 5 and the five characters of "1.0.0".
        assertArrayEquals(new byte[] {3, 5, '1', '.', '0', '.', '0'}, encode(HelloPayload.CODEC, new HelloPayload("1.0.0")));
    }

    @Test
    void gridIsSeventeenBytesInTheOrderMinTxMaxTxMinTzMaxTz() {
        GridPayload grid = new GridPayload((byte) 3, 1, 2, -1, 4);
        byte[] bytes = encode(GridPayload.CODEC, grid);
        // One version byte plus four 4-byte ints makes 17 bytes, and -1 is four 0xFF bytes.
        assertArrayEquals(new byte[] {3, 0, 0, 0, 1, 0, 0, 0, 2, -1, -1, -1, -1, 0, 0, 0, 4}, bytes);
        assertEquals(grid, decode(GridPayload.CODEC, bytes));
    }

    @Test
    void sessionDurationTravelsAsAnUnsigned16BitValue() {
        SessionPayload session = new SessionPayload((byte) 3, (byte) 0, "w", 16, 1, 2, 3, 70000, 64.5, 2,
                (byte) 1, (byte) 2, (byte) 4);
        byte[] bytes = encode(SessionPayload.CODEC, session);
        // version, action, "w", four ints, duration, double, int, three bytes
        assertEquals(1 + 1 + 2 + 16 + 2 + 8 + 4 + 3, bytes.length);
        // Duration sits at offset 20, after the version, the action, the two bytes of "w" and 16
        // bytes of ints. 70000 does not fit in 16 bits and wraps to 70000 - 65536 = 4464, which is
        // 0x1170.
        assertArrayEquals(new byte[] {0x11, (byte) 0x70}, new byte[] {bytes[20], bytes[21]});
        SessionPayload decoded = decode(SessionPayload.CODEC, bytes);
        assertEquals(4464, decoded.durationSeconds());
        assertEquals(new SessionPayload((byte) 3, (byte) 0, "w", 16, 1, 2, 3, 4464, 64.5, 2, (byte) 1, (byte) 2,
                (byte) 4), decoded);
        // -1 is written as 0xFFFF and read back unsigned as 65535.
        assertEquals(65535, decode(SessionPayload.CODEC, encode(SessionPayload.CODEC, new SessionPayload((byte) 3,
                (byte) 0, "w", 16, 1, 2, 3, -1, 64.5, 2, (byte) 1, (byte) 2, (byte) 4))).durationSeconds());
    }

    @Test
    void claimsAreCountedGroupsOfIdNameAndCountedTilePairs() {
        ClaimsPayload claims = new ClaimsPayload((byte) 3, List.of(
                new ClaimsPayload.OwnerTileGroup(7, "A", List.of(new TileCoord(-1, 2)))));
        byte[] bytes = encode(ClaimsPayload.CODEC, claims);
        // Version 3, group count 1, owner id 7 as a four-byte int, name length 1 and 'A', tile
        // count 1, then tx -1 and tz 2 as four-byte ints.
        assertArrayEquals(new byte[] {3, 1, 0, 0, 0, 7, 1, 'A', 1, -1, -1, -1, -1, 0, 0, 0, 2}, bytes);
        assertEquals(claims, decode(ClaimsPayload.CODEC, bytes));
    }

    @Test
    void heatIsCountedTilesOfCoordinatesAndCountedSamplesAndFailsOnAShortBuffer() {
        HeatPayload heat = new HeatPayload((byte) 3, List.of(new HeatPayload.TileHeatEntry(1, -2,
                List.of(new OwnerHeatSample(5, (byte) 200, "B")))));
        byte[] bytes = encode(HeatPayload.CODEC, heat);
        // Version 3, tile count 1, tx 1 and tz -2, sample count 1, owner 5, heat 200 as a single
        // byte, then the name "B".
        assertArrayEquals(new byte[] {3, 1, 0, 0, 0, 1, -1, -1, -1, -2, 1, 0, 0, 0, 5, (byte) 200, 1, 'B'}, bytes);
        assertEquals(heat, decode(HeatPayload.CODEC, bytes));
        // A declared count of 1,000,000 (VarInt c0 84 3d) with nothing behind it.
        assertThrows(IndexOutOfBoundsException.class,
                () -> decode(HeatPayload.CODEC, new byte[] {3, (byte) 0xC0, (byte) 0x84, 0x3D}));
    }
}
