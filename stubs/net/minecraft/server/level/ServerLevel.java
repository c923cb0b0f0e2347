// Stand-in for Minecraft 1.21.1's ServerLevel: blocks (air by default) between its build heights, and its saved data.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel implements WorldGenLevel {
    private final MinecraftServer server;
    private final ResourceKey<ServerLevel> dimension;
    private final int minBuildHeight, maxBuildHeight;
    private final DimensionDataStorage dataStorage;
    private final Map<Long, BlockState> blocks = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<ServerLevel> dimension, int minBuildHeight, int maxBuildHeight) {
        this.server = server;
        this.dimension = dimension;
        this.minBuildHeight = minBuildHeight;
        this.maxBuildHeight = maxBuildHeight;
        String id = dimension.location().toString();
        String folder = id.equals("minecraft:overworld") ? "data" : "dimensions/" + id.replace(':', '/') + "/data";
        this.dataStorage = new DimensionDataStorage(server.getWorldPath().resolve(folder).toFile(), registryAccess());
    }

    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ResourceKey<ServerLevel> dimension() { return dimension; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public int getMinBuildHeight() { return minBuildHeight; }
    @Override public int getMaxBuildHeight() { return maxBuildHeight; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build heights this gives plain air, where the game gives void air.
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored here; in the game they choose neighbour updates and sending the change
        // to clients.
        if (pos.getY() < minBuildHeight || pos.getY() >= maxBuildHeight) return false;
        blocks.put(pos.asLong(), state);
        return true;
    }
}
