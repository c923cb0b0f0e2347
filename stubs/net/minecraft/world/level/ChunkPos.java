// Stand-in for Minecraft 1.21.1's ChunkPos.
package net.minecraft.world.level;

/**
 * No equals or hashCode, unlike Minecraft's.
 */
public class ChunkPos {
    public final int x, z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public long toLong() { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }

    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
