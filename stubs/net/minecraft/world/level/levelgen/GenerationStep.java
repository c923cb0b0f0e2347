// Stand-in for Minecraft 1.21.1's GenerationStep: the decoration steps a structure generates in.
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    public enum Decoration {
        RAW_GENERATION, LAKES, LOCAL_MODIFICATIONS, UNDERGROUND_STRUCTURES, SURFACE_STRUCTURES, STRONGHOLDS,
        UNDERGROUND_ORES, UNDERGROUND_DECORATION, FLUID_SPRINGS, VEGETAL_DECORATION, TOP_LAYER_MODIFICATION
    }

    private GenerationStep() {}
}
