// Stand-in for Minecraft 1.21.1's ProtoChunk.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos pos) { super(pos); }
}
