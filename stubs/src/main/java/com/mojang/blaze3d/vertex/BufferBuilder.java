package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

/** Stand-in for the game's vertex builder: position and colour floats written into a ByteBufferBuilder. */
public final class BufferBuilder implements VertexConsumer {
    /** x, y, z, r, g, b, a. */
    public static final int FLOATS_PER_VERTEX = 7;
    private static final int VERTEX_BYTES = FLOATS_PER_VERTEX * Float.BYTES;

    private final ByteBufferBuilder memory;
    private final int start;

    public BufferBuilder(ByteBufferBuilder memory) {
        this.memory = memory;
        this.start = memory.reserve(0).position();
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        memory.reserve(VERTEX_BYTES).putFloat(x).putFloat(y).putFloat(z).putFloat(1).putFloat(1).putFloat(1).putFloat(1);
        return this;
    }

    /** Colours the vertex added last. */
    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) {
        ByteBuffer buffer = memory.reserve(0);
        int color = buffer.position() - 4 * Float.BYTES;
        buffer.putFloat(color, r).putFloat(color + 4, g).putFloat(color + 8, b).putFloat(color + 12, a);
        return this;
    }

    /** The floats written since this builder began. */
    public float[] vertices() {
        ByteBuffer buffer = memory.reserve(0);
        float[] floats = new float[(buffer.position() - start) / Float.BYTES];
        for (int i = 0; i < floats.length; i++) {
            floats[i] = buffer.getFloat(start + i * Float.BYTES);
        }
        return floats;
    }
}
