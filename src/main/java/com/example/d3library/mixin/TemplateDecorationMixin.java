/*
 * Gives TemplateDecoration.fixAnchor a look at each entity tag before a structure template creates
 * the entity from it.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.TemplateDecoration;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StructureTemplate.class, remap = false)
public abstract class TemplateDecorationMixin {
    /**
     * HEAD runs before the entity is built, and the vanilla code then reads the same CompoundTag
     * object. Any edit made to it in place therefore shapes the created entity.
     */
    @Inject(
        method = "createEntityIgnoreException",
        at = @At("HEAD"),
        remap = false
    )
    private static void d3$paintingAnchor(
            ServerLevelAccessor level,
            CompoundTag entityData,
            CallbackInfoReturnable<Optional<Entity>> callback
    ) {
        TemplateDecoration.fixAnchor(entityData);
    }
}
