package com.example.d3library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.d3library.terrain.TerrainConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {
    @TempDir Path gameDir;

    @Test
    void settingsFileIsWrittenWithDefaultsAndBadValuesFallBack() throws Exception {
        Path settings = gameDir.resolve("config/d3_library-terrain.toml");
        ModLoader.load(gameDir);
        String written = Files.readString(settings);
        assertTrue(written.contains("smoothingMode = \"BEARD_BOX\"") && written.contains("minimumDistance = 32"), written);
        assertTrue(written.contains("#BEARD_BOX makes a platform with blended edges; BEARD_THIN is gentler."), written);

        Files.writeString(settings, "[terrain]\nsmoothingMode = \"BEARD_THIN\"\nmaxFoundationDepth = 99\n");
        ModLoader.load(gameDir);
        assertEquals("BEARD_THIN", TerrainConfig.MODE.get());
        assertEquals(16, TerrainConfig.MAX_DEPTH.get());
        assertEquals(32, TerrainConfig.STRUCTURE_GAP.get());
    }
}
