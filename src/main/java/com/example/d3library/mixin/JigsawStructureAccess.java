/*
 * Accessor interface that exposes two private fields of JigsawStructure: the start height provider
 * and the optional heightmap the start is projected to. Cast a JigsawStructure to this type to
 * read them.
 */
package com.example.d3library.mixin;

import java.util.Optional;

import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = JigsawStructure.class, remap = false)
public interface JigsawStructureAccess {
    @Accessor(value = "startHeight", remap = false)
    HeightProvider d3$getStartHeight();

    @Accessor(value = "projectStartToHeightmap", remap = false)
    Optional<Heightmap.Types> d3$getHeightProjection();
}
