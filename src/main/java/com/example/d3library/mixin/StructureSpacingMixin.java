/*
 * Puts the spacing check into structure start storage. Each start the manager is about to store
 * passes through SpacingRuntime first, which may swap it for the invalid start.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.SpacingRuntime;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = StructureManager.class, remap = false)
public abstract class StructureSpacingMixin {
    @Shadow @Final private LevelAccessor level;

    /**
     * Index 1 selects the StructureStart argument of the inner setStartForStructure call. Whatever
     * this method returns is what gets stored, so returning the input unchanged keeps vanilla
     * behavior.
     */
    @ModifyArg(method = "setStartForStructure",
               at = @At(value = "INVOKE",
                        target = "Lnet/minecraft/world/level/chunk/StructureAccess;setStartForStructure("
                               + "Lnet/minecraft/world/level/levelgen/structure/Structure;"
                               + "Lnet/minecraft/world/level/levelgen/structure/StructureStart;)V"),
               index = 1,
               remap = false)
    private StructureStart d3$reserveStructure(StructureStart start) {
        return SpacingRuntime.filterStart(this.level, start);
    }
}
