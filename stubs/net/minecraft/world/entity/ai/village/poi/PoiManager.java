// Stand-in for Minecraft 1.21.1's PoiManager (only passed along).
package net.minecraft.world.entity.ai.village.poi;

public class PoiManager {}
