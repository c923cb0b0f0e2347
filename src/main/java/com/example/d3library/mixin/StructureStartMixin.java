/*
 * Extends structure placement. After a start has placed its pieces in one chunk, the same start,
 * level, chunk box and chunk position are handed to TerrainRuntime.addFoundations.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.TerrainRuntime;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = StructureStart.class, remap = false)
public abstract class StructureStartMixin {
    /**
     * TAIL runs after the vanilla placement for this chunk has finished, on the same level object.
     * It runs again for each chunk the start is placed into, each time with that chunk's box.
     */
    @Inject(method = "placeInChunk", at = @At("TAIL"), remap = false)
    private void d3$foundations(
            WorldGenLevel level,
            StructureManager manager,
            ChunkGenerator generator,
            RandomSource random,
            BoundingBox chunkBox,
            ChunkPos chunk,
            CallbackInfo callback) {
        TerrainRuntime.addFoundations((StructureStart) (Object) this, level, chunkBox, chunk);
    }
}
