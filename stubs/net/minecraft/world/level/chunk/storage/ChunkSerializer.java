// Stand-in for Minecraft 1.21.1's ChunkSerializer: a chunk's structure starts, written to its tag and
// rebuilt from it.
package net.minecraft.world.level.chunk.storage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class ChunkSerializer {
    private ChunkSerializer() {}

    public static ProtoChunk read(ServerLevel level, PoiManager poiManager, RegionStorageInfo storage, ChunkPos pos,
                                  CompoundTag tag) {
        ProtoChunk chunk = new ProtoChunk(pos);
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        CompoundTag starts = tag.getCompound("structures").getCompound("starts");
        for (String id : starts.getAllKeys()) {
            Structure structure = registry.get(ResourceLocation.parse(id));
            if (structure == null) continue;
            List<StructurePiece> pieces = new ArrayList<>();
            ListTag children = starts.getCompound(id).getList("Children", Tag.TAG_COMPOUND);
            for (int i = 0; i < children.size(); i++) {
                // Only each child's BB is kept; the game rebuilds each piece from its saved type
                // and fields.
                int[] box = children.getCompound(i).getIntArray("BB");
                pieces.add(new StructurePiece(new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]), null));
            }
            chunk.setStartForStructure(structure, new StructureStart(structure, pos, pieces));
        }
        return chunk;
    }

    public static CompoundTag write(ServerLevel level, ChunkAccess chunk) {
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        CompoundTag starts = new CompoundTag(), structures = new CompoundTag(), tag = new CompoundTag();
        chunk.getAllStarts().forEach((structure, start) -> {
            ListTag children = new ListTag();
            for (StructurePiece piece : start.getPieces()) {
                BoundingBox box = piece.getBoundingBox();
                CompoundTag child = new CompoundTag();
                child.putIntArray("BB", new int[] {box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()});
                children.add(child);
            }
            // A start's tag here holds only Children; the game also writes id, ChunkX, ChunkZ and
            // references, and an invalid start as id INVALID.
            CompoundTag saved = new CompoundTag();
            saved.put("Children", children);
            starts.put(registry.getKey(structure).toString(), saved);
        });
        structures.put("starts", starts);
        tag.put("structures", structures);
        return tag;
    }
}
