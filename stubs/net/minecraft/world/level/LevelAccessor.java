// Stand-in for Minecraft 1.21.1's LevelAccessor: any level.
package net.minecraft.world.level;

public interface LevelAccessor {}
