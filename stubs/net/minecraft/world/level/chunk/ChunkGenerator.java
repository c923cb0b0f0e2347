// Stand-in for Minecraft 1.21.1's ChunkGenerator (only passed along).
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {}
