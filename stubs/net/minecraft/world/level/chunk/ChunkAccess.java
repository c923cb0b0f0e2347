// Stand-in for Minecraft 1.21.1's ChunkAccess: the structure starts recorded in a chunk.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess implements StructureAccess {
    private final ChunkPos pos;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();

    protected ChunkAccess(ChunkPos pos) { this.pos = pos; }

    public ChunkPos getPos() { return pos; }

    /**
     * The live map is returned; the game wraps it read-only.
     */
    public Map<Structure, StructureStart> getAllStarts() { return starts; }

    @Override
    public void setStartForStructure(Structure structure, StructureStart start) { starts.put(structure, start); }
}
