// The example: the host's part, and no more. It loads the mod over a game directory (argument; default "run")
// beside a mod that requires d3_library and one that does not, starts a server and drives what the mod does.
package d3example;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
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
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.ModInfo;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        // Sends the simple logger's output to standard out, so the mod's log lines come in order
        // with the prints below.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        // d3_example requires d3_library and other_mod does not; the printout of the two terrain
        // adaptations below shows the difference.
        ModLoader.load(gameDir, ModInfo.of("d3_example", "d3_library"), ModInfo.of("other_mod"));
        System.out.println("Loaded d3_library; settings: " + gameDir.resolve("config/d3_library-terrain.toml"));
        // Host must not be touched before the load above, because its static fields create classes
        // that the mixins target.
        Host.run(gameDir);
    }

    /** The host's classes that the mixins target load from here on, once the weaving is set up. */
    private static final class Host {
        /**
         * Registered in the order town, crypt, tower. The crypt is underground and buried. The
         * town and the tower share one surface jigsaw shape.
         */
        private static final Registry<Structure> STRUCTURES = new Registry<Structure>()
                .register("d3_example:town", surfaceJigsaw())
                .register("d3_example:crypt", new Structure(GenerationStep.Decoration.UNDERGROUND_STRUCTURES, TerrainAdjustment.BURY))
                .register("other_mod:tower", surfaceJigsaw());
        /**
         * Every start reassigns this, so the stop event below goes to the first server before the
         * restart replaces it.
         */
        private static MinecraftServer server;

        static void run(Path gameDir) {
            ServerLevel overworld = start(gameDir);
            Structure town = structure("d3_example:town");
            System.out.println("terrainAdaptation() of d3_example:town: " + town.terrainAdaptation()
                    + "; of other_mod:tower: " + structure("other_mod:tower").terrainAdaptation());

            // The town starts in chunk [0, 0]: grass at y=63, with a dip down to y=58 under its middle.
            StructureManager manager = new StructureManager(overworld);
            // Recorded before the terrain is built, so the town's claim already exists when the
            // tower beside it is recorded.
            record(manager, "d3_example:town", 0, 0);
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
                // The dip is the 8 by 8 middle, x and z from 4 to 11. Each column gets three stone
                // blocks topped by grass.
                int ground = x >= 4 && x <= 11 && z >= 4 && z <= 11 ? 58 : 63;
                for (int y = ground - 3; y <= ground; y++)
                    overworld.setBlock(pos.set(x, y, z), (y < ground ? Blocks.STONE : Blocks.GRASS_BLOCK).defaultBlockState(), 0);
            }
            // Counts y=50 to 63 in chunk [0, 0], so the difference below is only what placement
            // added under the floor.
            int before = solidBelow(overworld, 64);
            // The box covers the whole chunk and build height, -64 to 319. Under the floor at
            // y=64, the middle columns have air from 59 to 63. Elsewhere, grass already sits at
            // 63.
            start(town, 0, 0).placeInChunk(overworld, manager, null, null, new BoundingBox(0, -64, 0, 15, 319, 15), new ChunkPos(0, 0));
            System.out.println("Foundations under d3_example:town filled " + (solidBelow(overworld, 64) - before) + " blocks");
            StringBuilder column = new StringBuilder("Column x=8 z=8:");
            // In the middle column this runs from the planks at 65 and the floor at 64, down
            // through the former gap, to grass at 58 and stone at 57.
            for (int y = 65; y >= 57; y--) column.append(" ").append(y).append("=").append(overworld.getBlockState(pos.set(8, y, 8)));
            System.out.println(column);

            // A template holding a painting anchored at its centre, and a cow.
            CompoundTag painting = new CompoundTag(), cow = new CompoundTag();
            painting.putString("id", "minecraft:painting");
            // TemplateTest expects this painting to get TileX=10, TileY=65, TileZ=-4, each
            // coordinate of Pos rounded down, and to lose the marker.
            painting.putBoolean("d3_library:anchor_center", true);
            ListTag position = new ListTag();
            position.addAll(List.of(10.5, 65.0, -3.5));
            painting.put("Pos", position);
            cow.putString("id", "minecraft:cow");
            for (Entity entity : new StructureTemplate(List.of(painting, cow)).placeEntities(overworld))
                System.out.println("Template entity placed: " + entity.data());

            // Spacing: a tower beside the town; a chunk holding a town, saved to its tag and read back, then a tower beside it.
            record(manager, "other_mod:tower", 1, 0);
            // This chunk is not recorded through the manager, so the tower at [21, 20] has to meet
            // a claim made by the read or by the load event.
            ProtoChunk saved = new ProtoChunk(new ChunkPos(20, 20));
            saved.setStartForStructure(town, start(town, 20, 20));
            CompoundTag tag = ChunkSerializer.write(overworld, saved);
            ProtoChunk read = ChunkSerializer.read(overworld, null, null, new ChunkPos(20, 20), tag);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(overworld, read));
            record(manager, "other_mod:tower", 21, 20);

            // Saved with the world; after a restart over the same game directory the claims are still there.
            overworld.getDataStorage().save();
            NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
            System.out.println("Saved " + gameDir.resolve("world/data/d3_library_structure_spacing.dat") + "; restarting");
            // A new server and overworld over the same directory. [20, 21] is next to the town at
            // [20, 20], which is only in the saved file now.
            record(new StructureManager(start(gameDir)), "other_mod:tower", 20, 21);
        }

        /** Starts the server and loads its overworld. */
        private static ServerLevel start(Path gameDir) {
            server = new MinecraftServer(gameDir.resolve("world"), new RegistryAccess(Map.of(Registries.STRUCTURE, STRUCTURES)));
            // The about-to-start event goes out before the level is created and loaded, in the
            // host's order.
            NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
            // Build range starts at y=-64, which matches the bottom of the placement box above.
            ServerLevel overworld = new ServerLevel(server, new ResourceKey<>(ResourceLocation.parse("overworld")), -64, 320);
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
            return overworld;
        }

        /** Records a start of structure {@code id} in chunk [x, z], as the host does, and prints what the chunk holds. */
        private static void record(StructureManager manager, String id, int x, int z) {
            ProtoChunk chunk = new ProtoChunk(new ChunkPos(x, z));
            // The chunk may end up holding INVALID_START instead of the start passed in, so the
            // chunk is read back.
            manager.setStartForStructure(structure(id), start(structure(id), x, z), chunk);
            System.out.println(id + " in chunk " + chunk.getPos() + ": "
                    + (chunk.getAllStarts().get(structure(id)).isValid() ? "kept" : "refused (INVALID_START recorded)"));
        }

        /** A grass floor at y=64 over most of chunk [x, z], and a house of planks on it. */
        private static StructureStart start(Structure structure, int x, int z) {
            // The floor covers blocks 2 to 13 of the chunk on both axes, and the house 4 to 11 up
            // to y=69. In chunk [1, 0] the floor runs x=18 to 29, four empty columns past the
            // town's, which ends at 13.
            return new StructureStart(structure, new ChunkPos(x, z), List.of(
                    new StructurePiece(new BoundingBox(16 * x + 2, 64, 16 * z + 2, 16 * x + 13, 64, 16 * z + 13),
                            Blocks.GRASS_BLOCK.defaultBlockState()),
                    new StructurePiece(new BoundingBox(16 * x + 4, 65, 16 * z + 4, 16 * x + 11, 69, 16 * z + 11),
                            Blocks.OAK_PLANKS.defaultBlockState())));
        }

        /** Blocks other than air in chunk [0, 0] between y=50 and {@code top}. */
        private static int solidBelow(ServerLevel level, int top) {
            int solid = 0;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // The top is exclusive, so passing 64 leaves the floor layer out of the count.
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = 50; y < top; y++)
                if (!level.getBlockState(pos.set(x, y, z)).isAir()) solid++;
            return solid;
        }

        private static Structure structure(String id) { return STRUCTURES.get(ResourceLocation.parse(id)); }

        private static Structure surfaceJigsaw() {
            // Surface step, no adjustment, start at y=0 projected onto WORLD_SURFACE_WG.
            // TerrainTest gives this shape the configured mode.
            return new JigsawStructure(GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE,
                    ConstantHeight.of(new VerticalAnchor.Absolute(0)), Optional.of(Heightmap.Types.WORLD_SURFACE_WG));
        }
    }
}
