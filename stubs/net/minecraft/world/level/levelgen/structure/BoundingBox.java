// Stand-in for Minecraft 1.21.1's BoundingBox.
package net.minecraft.world.level.levelgen.structure;

public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}
