/*
 * Covers the terrain side of the library: the settings file it writes and how bad values fall
 * back, which registered structures get the configured terrain adaptation and for how long,
 * foundation filling under placed pieces, and two null results of FoundationPlanner.plan.
 * startServer, jigsaw, surfaceJigsaw and level are shared with SpacingTest through static imports.
 * startServer writes the settings text, loads the mods and posts ServerAboutToStartEvent, and each
 * case then works on the registry and levels it builds.
 */
package com.example.d3library.terrain;

import static net.minecraft.world.level.levelgen.GenerationStep.Decoration.SURFACE_STRUCTURES;
import static net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE_WG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.ModInfo;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerrainTest {
    @TempDir Path gameDir;

    @Test
    void settingsFileIsWrittenWithDefaultsAndBadValuesFallBack() throws Exception {
        Path settings = gameDir.resolve("config/d3_library-terrain.toml");
        // The fresh directory has no settings file yet, so this load is expected to write one with
        // defaults.
        ModLoader.load(gameDir);
        String written = Files.readString(settings);
        assertTrue(written.contains("#BEARD_BOX makes a platform with blended edges; BEARD_THIN is gentler.\n\tsmoothingMode = "
                + "\"BEARD_BOX\"") && written.contains("minimumDistance = 32"), written);
        Files.writeString(settings, "[terrain]\nsmoothingMode = \"BEARD_THIN\"\nmaxFoundationDepth = 99\n");
        // Loading again rereads the edited file; the out-of-range 99 for maxFoundationDepth is
        // expected to come out as 16.
        ModLoader.load(gameDir);
        assertEquals("BEARD_THIN", TerrainConfig.MODE.get());
        assertEquals(16, TerrainConfig.MAX_DEPTH.get());
    }

    @Test
    void theModeIsForQualifyingStructuresOnlyUntilTheServerStops() throws Exception {
        Registry<Structure> structures = new Registry<Structure>()
                .register("addon:town", surfaceJigsaw())
                .register("addon:listed", new Structure(SURFACE_STRUCTURES, TerrainAdjustment.NONE))
                .register("addon:cave", jigsaw(GenerationStep.Decoration.UNDERGROUND_STRUCTURES, WORLD_SURFACE_WG, 0))
                .register("addon:reef", jigsaw(SURFACE_STRUCTURES, Heightmap.Types.OCEAN_FLOOR_WG, 0))
                .register("addon:tall", jigsaw(SURFACE_STRUCTURES, WORLD_SURFACE_WG, 5))
                .register("addon:hut", new Structure(SURFACE_STRUCTURES, TerrainAdjustment.NONE))
                .register("addon:excluded", surfaceJigsaw())
                .register("other:town", surfaceJigsaw());
        MinecraftServer server = startServer(gameDir, "[terrain]\nsmoothingMode = \"BEARD_THIN\"\n"
                + "includeStructures = [\"addon:listed\"]\nexcludeStructures = [\"addon:excluded\"]\n", structures);
        for (Structure structure : structures) {
            String id = structures.getKey(structure).toString();
            // Only two structures are expected to qualify: addon:town by its shape and namespace,
            // and addon:listed by being in includeStructures. Each of the others differs from the
            // town in one way: cave by its generation step, reef by its heightmap, tall by its
            // start height of 5, hut by being neither a jigsaw nor listed, excluded by
            // excludeStructures, and other:town by its namespace.
            assertEquals(id.equals("addon:town") || id.equals("addon:listed") ? TerrainAdjustment.BEARD_THIN
                    : TerrainAdjustment.NONE, structure.terrainAdaptation(), id);
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        // The registry keeps registration order, so the first value is addon:town; after
        // ServerStoppedEvent it is expected to be back at NONE.
        assertEquals(TerrainAdjustment.NONE, structures.iterator().next().terrainAdaptation());
    }

    @Test
    void foundationsFillGapsDownToGroundInListedDimensionsOnly() throws Exception {
        Structure town = surfaceJigsaw();
        MinecraftServer server = startServer(gameDir, "", new Registry<Structure>().register("addon:town", town));
        ServerLevel overworld = level(server, "minecraft:overworld"), nether = level(server, "minecraft:the_nether");
        // Both levels get the same columns along z=0 and the same one-row piece at y=64 over x
        // 0..3; only the overworld is expected to get foundations.
        for (ServerLevel level : List.of(overworld, nether)) {
            set(level, 0, 57, Blocks.GRASS_BLOCK); // a gap of six
            set(level, 1, 60, Blocks.WATER);
            set(level, 2, 60, Blocks.OAK_FENCE);
            set(level, 3, 46, Blocks.STONE); // a gap of seventeen, past maxFoundationDepth
            new StructureStart(town, new ChunkPos(0, 0), List.of(new StructurePiece(new BoundingBox(0, 64, 0, 3, 64, 0),
                    Blocks.GRASS_BLOCK.defaultBlockState())))
                    .placeInChunk(level, null, null, null, new BoundingBox(0, -64, 0, 15, 319, 15), new ChunkPos(0, 0));
        }
        // In column x=0 the six air blocks at 58..63 become three dirt over three stone, and the
        // grass at 57 stays; substring(10) drops the first 10 characters of each state's text.
        assertEquals("[dirt, dirt, dirt, stone, stone, stone, grass_block]", List.of(63, 62, 61, 60, 59, 58, 57).stream()
                .map(y -> overworld.getBlockState(new BlockPos(0, y, 0)).toString().substring(10)).toList().toString());
        // Nothing is built over water at x=1, a fence at x=2, or stone 17 blocks down at x=3.
        for (int x = 1; x <= 3; x++) assertTrue(overworld.getBlockState(new BlockPos(x, 63, 0)).isAir());
        // The nether gets no foundations even though it has the same gap of six.
        assertTrue(nether.getBlockState(new BlockPos(0, 63, 0)).isAir());
    }

    @Test
    void plannerLeavesNoRoomAboveTheFloorAndGroundRightUnderThePiece() {
        // Both calls are expected to return null: the first with its first two arguments both -64
        // and every cell a GAP, the second with every cell GROUND.
        assertNull(FoundationPlanner.plan(-64, -64, 16, y -> FoundationPlanner.Cell.GAP));
        assertNull(FoundationPlanner.plan(64, -64, 16, y -> FoundationPlanner.Cell.GROUND));
    }

    /** The host's part: "addon" requires "d3_example", which requires d3_library; "other" does not. */
    static MinecraftServer startServer(Path gameDir, String settings, Registry<Structure> structures) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // The settings text replaces the whole file before loading, so an empty string sets
        // nothing.
        Files.writeString(gameDir.resolve("config/d3_library-terrain.toml"), settings);
        // "addon" reaches d3_library only through "d3_example", and "other" requires neither.
        ModLoader.load(gameDir, ModInfo.of("addon", "d3_example"), ModInfo.of("d3_example", "d3_library"), ModInfo.of("other"));
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"),
                new RegistryAccess(Map.of(Registries.STRUCTURE, structures)));
        // The second case finds the adaptation mode already applied after this event; no level is
        // made and no level load event is posted here.
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        return server;
    }

    /**
     * Every jigsaw is registered with TerrainAdjustment.NONE, so any other adaptation seen later
     * was applied after registration.
     */
    static Structure jigsaw(GenerationStep.Decoration step, Heightmap.Types projection, int startY) {
        return new JigsawStructure(step, TerrainAdjustment.NONE, ConstantHeight.of(new VerticalAnchor.Absolute(startY)),
                Optional.of(projection));
    }

    /**
     * This is the shape the adaptation case expects to qualify: the surface step, a
     * WORLD_SURFACE_WG projection and a start height of 0.
     */
    static Structure surfaceJigsaw() { return jigsaw(SURFACE_STRUCTURES, WORLD_SURFACE_WG, 0); }

    /**
     * Each call makes a new level object, with a build height from -64 up to 320.
     */
    static ServerLevel level(MinecraftServer server, String dimension) {
        return new ServerLevel(server, new ResourceKey<>(ResourceLocation.parse(dimension)), -64, 320);
    }

    /**
     * Every block goes in the z=0 row, which is the row under the piece in the foundation case.
     */
    private static void set(ServerLevel level, int x, int y, Block block) {
        level.setBlock(new BlockPos(x, y, 0), block.defaultBlockState(), Block.UPDATE_CLIENTS);
    }
}
