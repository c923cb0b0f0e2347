// Stand-in for Minecraft 1.21.1's MinecraftServer: its world folder and registries.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;

public class MinecraftServer {
    private final Path worldPath;
    private final RegistryAccess registryAccess;

    public MinecraftServer(Path worldPath, RegistryAccess registryAccess) {
        this.worldPath = worldPath;
        this.registryAccess = registryAccess;
    }

    /**
     * Minecraft's takes a LevelResource; here, just the world folder.
     */
    public Path getWorldPath() { return worldPath; }

    public RegistryAccess registryAccess() { return registryAccess; }
}
