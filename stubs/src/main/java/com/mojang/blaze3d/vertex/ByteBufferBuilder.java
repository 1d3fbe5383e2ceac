package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryUtil;

/**
 * Stand-in for the game's off-heap vertex memory: one native block from LWJGL that grows as
 * vertices are written, is cleared for the next frame and freed by close().
 */
public final class ByteBufferBuilder implements AutoCloseable {
    private ByteBuffer memory;

    public ByteBufferBuilder(int capacity) {
        memory = MemoryUtil.memAlloc(capacity);
    }

    /** The memory, positioned at its end, with room for the given bytes. */
    ByteBuffer reserve(int bytes) {
        if (memory == null) {
            throw new IllegalStateException("Vertex memory was freed");
        }
        if (memory.remaining() < bytes) {
            int position = memory.position();
            memory = MemoryUtil.memRealloc(memory, Math.max(memory.capacity() * 2, position + bytes));
            memory.limit(memory.capacity()).position(position);
        }
        return memory;
    }

    public void clear() {
        reserve(0).clear();
    }

    @Override
    public void close() {
        if (memory != null) {
            MemoryUtil.memFree(memory);
            memory = null;
        }
    }
}
