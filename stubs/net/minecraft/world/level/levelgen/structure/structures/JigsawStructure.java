// Stand-in for Minecraft 1.21.1's JigsawStructure.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;

import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;

public final class JigsawStructure extends Structure {
    /**
     * Only two settings are kept; the game's version also holds its start pool and its depth and
     * distance limits.
     */
    private final HeightProvider startHeight;
    private final Optional<Heightmap.Types> projectStartToHeightmap;

    public JigsawStructure(GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation,
                           HeightProvider startHeight, Optional<Heightmap.Types> projectStartToHeightmap) {
        super(step, terrainAdaptation);
        this.startHeight = startHeight;
        this.projectStartToHeightmap = projectStartToHeightmap;
    }
}
