// Stand-in for Minecraft 1.21.1's RegionStorageInfo (only passed along).
package net.minecraft.world.level.chunk.storage;

public class RegionStorageInfo {}
