/*
 * Hooks chunk deserialization so that each chunk read from disk has its structure starts reported
 * to the spacing records, letting structures placed earlier count against new ones.
 */
package com.example.d3library.mixin;

import com.example.d3library.terrain.SpacingRuntime;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.chunk.storage.RegionStorageInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChunkSerializer.class, remap = false)
public abstract class ChunkSpacingReadMixin {
    /**
     * Runs at each return of read, once the chunk is built.
     */
    @Inject(method = "read", at = @At("RETURN"), remap = false)
    private static void d3$observeSavedStructures(
            ServerLevel level,
            PoiManager poiManager,
            RegionStorageInfo storage,
            ChunkPos position,
            CompoundTag tag,
            CallbackInfoReturnable<ProtoChunk> callback) {
        // The returned chunk goes straight to chunkRead, which ignores a null chunk and does
        // nothing while spacing is disabled.
        SpacingRuntime.chunkRead(level, callback.getReturnValue());
    }
}
