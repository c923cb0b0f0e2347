// Stand-in for Minecraft 1.21.1's Structure.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.levelgen.GenerationStep;

public class Structure {
    private final GenerationStep.Decoration step;
    private final TerrainAdjustment terrainAdaptation;

    /**
     * Minecraft's Structure is abstract and is built from a StructureSettings instead.
     */
    public Structure(GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation) {
        this.step = step;
        this.terrainAdaptation = terrainAdaptation;
    }

    public GenerationStep.Decoration step() { return step; }

    public TerrainAdjustment terrainAdaptation() { return terrainAdaptation; }
}
