/*
 * Lets TerrainRuntime replace the terrain adaptation that any structure reports.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.TerrainRuntime;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Structure.class, remap = false)
public abstract class StructureTerrainMixin {
    /**
     * This hook is at HEAD and cancellable. Setting a return value skips the vanilla method, while
     * a null from adjustment lets the structure's own value through unchanged.
     */
    @Inject(method = "terrainAdaptation", at = @At("HEAD"), cancellable = true, remap = false)
    private void d3$terrain(CallbackInfoReturnable<TerrainAdjustment> callback) {
        TerrainAdjustment adjustment = TerrainRuntime.adjustment((Structure) (Object) this);
        if (adjustment != null) {
            callback.setReturnValue(adjustment);
        }
    }
}
