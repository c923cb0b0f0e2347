// The example: does the host's part, and no more, to show D3 Library at work. It loads the mod through the
// stand-in loader over a game directory (its argument; default "run"), beside one example mod that requires
// d3_library and one that does not, and starts a server whose structure registry holds a few structures.
package d3example;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.structure.Structure;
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
        }

        private static Structure surfaceJigsaw() {
            return new JigsawStructure(GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE,
                    ConstantHeight.of(new VerticalAnchor.Absolute(0)), Optional.of(Heightmap.Types.WORLD_SURFACE_WG));
        }
    }
}
