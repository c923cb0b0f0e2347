// Stand-in for NeoForge 21.1's ModContainer: config files read from the game directory.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModContainer {
    private final Map<String, ModConfigSpec> configs = new LinkedHashMap<>();
    private Path gameDir;

    ModContainer(Path gameDir) { this.gameDir = gameDir; }

    /** Reads {@code <game dir>/config/<fileName>}, writing it with its defaults when missing. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        // A repeated file name replaces its spec here, whereas NeoForge throws on that conflict.
        configs.put(fileName, spec);
        reload(gameDir);
    }

    /** A new start over {@code gameDir}: its config files are read again. */
    void reload(Path gameDir) {
        this.gameDir = gameDir;
        configs.forEach((fileName, spec) -> spec.load(gameDir.resolve("config").resolve(fileName)));
    }
}
