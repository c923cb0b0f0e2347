// The example: does the host's part, and no more, to show D3 Library at work. It loads the mod through the
// stand-in loader over a game directory (its argument; default "run"), beside one example mod that requires
// d3_library and one that does not, and starts a server whose structure registry holds a few structures.
package d3example;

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

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        ModLoader.load(gameDir, ModInfo.of("d3_example", "d3_library"), ModInfo.of("other_mod"));
        System.out.println("Loaded d3_library; settings: " + gameDir.resolve("config/d3_library-terrain.toml"));
        Host.run(gameDir);
    }

    /** The host's classes that the mixins target load from here on, once the weaving is set up. */
    private static final class Host {
        static void run(Path gameDir) {
            Registry<Structure> structures = new Registry<Structure>()
                    .register("d3_example:town", surfaceJigsaw())
                    .register("d3_example:crypt", new Structure(GenerationStep.Decoration.UNDERGROUND_STRUCTURES,
                            TerrainAdjustment.BURY))
                    .register("other_mod:tower", surfaceJigsaw());
            MinecraftServer server = new MinecraftServer(gameDir.resolve("world"),
                    new RegistryAccess(Map.of(Registries.STRUCTURE, structures)));
            NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
            Structure town = structures.get(ResourceLocation.parse("d3_example:town"));
            System.out.println("terrainAdaptation() of d3_example:town: " + town.terrainAdaptation()
                    + "; of other_mod:tower: " + structures.get(ResourceLocation.parse("other_mod:tower")).terrainAdaptation());

            // Chunk [0, 0]: grass at y=63, with a dip down to y=58 under the middle of the town.
            ServerLevel overworld = new ServerLevel(server, new ResourceKey<>(ResourceLocation.parse("overworld")), -64, 320);
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
                int ground = x >= 4 && x <= 11 && z >= 4 && z <= 11 ? 58 : 63;
                for (int y = ground - 3; y < ground; y++) overworld.setBlock(pos.set(x, y, z), Blocks.STONE.defaultBlockState(), 0);
                overworld.setBlock(pos.set(x, ground, z), Blocks.GRASS_BLOCK.defaultBlockState(), 0);
            }
            StructureStart start = new StructureStart(town, new ChunkPos(0, 0), List.of(
                    new StructurePiece(new BoundingBox(2, 64, 2, 13, 64, 13), Blocks.GRASS_BLOCK.defaultBlockState()),
                    new StructurePiece(new BoundingBox(4, 65, 4, 11, 69, 11), Blocks.OAK_PLANKS.defaultBlockState())));
            int before = solidBelow(overworld, 64);
            start.placeInChunk(overworld, null, null, null, new BoundingBox(0, -64, 0, 15, 319, 15), new ChunkPos(0, 0));
            System.out.println("Foundations under d3_example:town filled " + (solidBelow(overworld, 64) - before) + " blocks");
            StringBuilder column = new StringBuilder("Column x=8 z=8:");
            for (int y = 65; y >= 57; y--) column.append(" ").append(y).append("=").append(overworld.getBlockState(pos.set(8, y, 8)));
            System.out.println(column);
        }

        /** Blocks other than air in chunk [0, 0] below {@code top}. */
        private static int solidBelow(ServerLevel level, int top) {
            int solid = 0;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = level.getMinBuildHeight(); y < top; y++)
                if (!level.getBlockState(pos.set(x, y, z)).isAir()) solid++;
            return solid;
        }

        private static Structure surfaceJigsaw() {
            return new JigsawStructure(GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE,
                    ConstantHeight.of(new VerticalAnchor.Absolute(0)), Optional.of(Heightmap.Types.WORLD_SURFACE_WG));
        }
    }
}
