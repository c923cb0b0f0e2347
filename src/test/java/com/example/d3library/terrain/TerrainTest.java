package com.example.d3library.terrain;

import static com.example.d3library.terrain.Host.jigsaw;
import static com.example.d3library.terrain.Host.surfaceJigsaw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerrainTest {
    @TempDir Path gameDir;

    @Test
    void terrainAdaptationIsTheModeOnlyForQualifyingStructuresUntilTheServerStops() throws Exception {
        Registry<Structure> structures = new Registry<Structure>()
                .register("addon:town", surfaceJigsaw())
                .register("addon:listed", new Structure(GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE))
                .register("addon:cave", jigsaw(GenerationStep.Decoration.UNDERGROUND_STRUCTURES, Heightmap.Types.WORLD_SURFACE_WG, 0))
                .register("addon:reef", jigsaw(GenerationStep.Decoration.SURFACE_STRUCTURES, Heightmap.Types.OCEAN_FLOOR_WG, 0))
                .register("addon:tall", jigsaw(GenerationStep.Decoration.SURFACE_STRUCTURES, Heightmap.Types.WORLD_SURFACE_WG, 5))
                .register("addon:hut", new Structure(GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE))
                .register("addon:excluded", surfaceJigsaw())
                .register("other:town", surfaceJigsaw());
        MinecraftServer server = Host.start(gameDir, "[terrain]\nsmoothingMode = \"BEARD_THIN\"\n"
                + "includeStructures = [\"addon:listed\"]\nexcludeStructures = [\"addon:excluded\"]\n", structures);
        for (Structure structure : structures) {
            boolean profiled = List.of("addon:town", "addon:listed").contains(structures.getKey(structure).toString());
            assertEquals(profiled ? TerrainAdjustment.BEARD_THIN : TerrainAdjustment.NONE, structure.terrainAdaptation(),
                    structures.getKey(structure).toString());
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        assertEquals(TerrainAdjustment.NONE, structures.iterator().next().terrainAdaptation());
    }

    @Test
    void foundationsFillGapsDownToGroundInListedDimensionsOnly() throws Exception {
        Structure town = surfaceJigsaw();
        MinecraftServer server = Host.start(gameDir, "", new Registry<Structure>().register("addon:town", town));
        ServerLevel overworld = Host.level(server, "minecraft:overworld"), nether = Host.level(server, "minecraft:the_nether");
        for (ServerLevel level : List.of(overworld, nether)) {
            set(level, 0, 57, Blocks.GRASS_BLOCK); // a gap of six
            set(level, 1, 60, Blocks.WATER);
            set(level, 1, 55, Blocks.STONE);
            set(level, 2, 60, Blocks.OAK_FENCE);
            set(level, 2, 55, Blocks.STONE);
            set(level, 3, 46, Blocks.STONE); // a gap of seventeen, past maxFoundationDepth
            new StructureStart(town, new ChunkPos(0, 0), List.of(new StructurePiece(new BoundingBox(0, 64, 0, 3, 64, 0),
                    Blocks.GRASS_BLOCK.defaultBlockState())))
                    .placeInChunk(level, null, null, null, new BoundingBox(0, -64, 0, 15, 319, 15), new ChunkPos(0, 0));
        }
        assertEquals(List.of("minecraft:dirt", "minecraft:dirt", "minecraft:dirt", "minecraft:stone", "minecraft:stone",
                "minecraft:stone", "minecraft:grass_block"), List.of(63, 62, 61, 60, 59, 58, 57).stream()
                .map(y -> overworld.getBlockState(new BlockPos(0, y, 0)).toString()).toList());
        for (int x = 1; x <= 3; x++) assertEquals("minecraft:air", overworld.getBlockState(new BlockPos(x, 63, 0)).toString());
        assertEquals("minecraft:air", nether.getBlockState(new BlockPos(0, 63, 0)).toString());
    }

    @Test
    void plannerLeavesNoRoomAboveTheFloorAndGroundRightUnderThePiece() {
        assertNull(FoundationPlanner.plan(-64, -64, 16, y -> FoundationPlanner.Cell.GAP));
        assertNull(FoundationPlanner.plan(64, -64, 16, y -> FoundationPlanner.Cell.GROUND));
    }

    private static void set(ServerLevel level, int x, int y, Block block) {
        level.setBlock(new BlockPos(x, y, 0), block.defaultBlockState(), Block.UPDATE_CLIENTS);
    }
}
