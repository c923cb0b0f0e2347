// Stand-in for Minecraft 1.21.1's RandomSource (only passed along).
package net.minecraft.util;

public interface RandomSource {}
