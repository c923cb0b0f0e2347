// Stand-in for Minecraft 1.21.1's HeightProvider.
package net.minecraft.world.level.levelgen.heightproviders;

public abstract class HeightProvider {}
