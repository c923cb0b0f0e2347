/*
 * Mod entry point. The constructor registers the common terrain config and subscribes the terrain
 * and spacing handlers to the game event bus, so server start and stop reset their state and level
 * and chunk loads reach the spacing code.
 */
package com.example.d3library;

import com.example.d3library.terrain.SpacingRuntime;
import com.example.d3library.terrain.TerrainConfig;
import com.example.d3library.terrain.TerrainRuntime;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

@Mod(D3Library.MOD_ID)
public final class D3Library {
    public static final String MOD_ID = "d3_library";

    public D3Library(ModContainer container) {
        // Registered at construction because the server-start handlers read these config values.
        container.registerConfig(ModConfig.Type.COMMON, TerrainConfig.SPEC, "d3_library-terrain.toml");
        NeoForge.EVENT_BUS.addListener(TerrainRuntime::serverStarting);
        NeoForge.EVENT_BUS.addListener(TerrainRuntime::serverStopped);
        NeoForge.EVENT_BUS.addListener(SpacingRuntime::serverStarting);
        NeoForge.EVENT_BUS.addListener(SpacingRuntime::serverStopped);
        NeoForge.EVENT_BUS.addListener(SpacingRuntime::levelLoaded);
        NeoForge.EVENT_BUS.addListener(SpacingRuntime::chunkLoaded);
    }
}
