package com.example.d3library.terrain;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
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

/** The host's part for the tests: "addon" requires "d3_example", which requires d3_library; "other" does not. */
final class Host {
    private Host() {}

    static MinecraftServer start(Path gameDir, String settings, Registry<Structure> structures) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/d3_library-terrain.toml"), settings);
        ModLoader.load(gameDir, ModInfo.of("addon", "d3_example"), ModInfo.of("d3_example", "d3_library"), ModInfo.of("other"));
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"),
                new RegistryAccess(Map.of(Registries.STRUCTURE, structures)));
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        return server;
    }

    static Structure jigsaw(GenerationStep.Decoration step, Heightmap.Types projection, int startY) {
        return new JigsawStructure(step, TerrainAdjustment.NONE, ConstantHeight.of(new VerticalAnchor.Absolute(startY)),
                Optional.of(projection));
    }

    static Structure surfaceJigsaw() {
        return jigsaw(GenerationStep.Decoration.SURFACE_STRUCTURES, Heightmap.Types.WORLD_SURFACE_WG, 0);
    }

    static ServerLevel level(MinecraftServer server, String dimension) {
        return new ServerLevel(server, new ResourceKey<>(ResourceLocation.parse(dimension)), -64, 320);
    }
}
