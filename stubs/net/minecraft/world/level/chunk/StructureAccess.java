// Stand-in for Minecraft 1.21.1's StructureAccess.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public interface StructureAccess {
    void setStartForStructure(Structure structure, StructureStart start);
}
