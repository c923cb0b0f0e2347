// Stand-in for Minecraft 1.21.1's Blocks: those the mod, tests and example use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.Block.Kind;

/**
 * Each block here is a plain object made from an id and a kind, unlike Minecraft, which registers
 * every block in the block registry.
 */
public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", Kind.AIR);
    public static final Block WATER = new Block("minecraft:water", Kind.FLUID);
    public static final Block GRASS_BLOCK = new Block("minecraft:grass_block", Kind.FULL);
    public static final Block DIRT = new Block("minecraft:dirt", Kind.FULL);
    public static final Block COARSE_DIRT = new Block("minecraft:coarse_dirt", Kind.FULL);
    public static final Block PODZOL = new Block("minecraft:podzol", Kind.FULL);
    public static final Block SAND = new Block("minecraft:sand", Kind.FULL);
    public static final Block RED_SAND = new Block("minecraft:red_sand", Kind.FULL);
    public static final Block STONE = new Block("minecraft:stone", Kind.FULL);
    public static final Block COBBLESTONE = new Block("minecraft:cobblestone", Kind.FULL);
    public static final Block OAK_PLANKS = new Block("minecraft:oak_planks", Kind.FULL);
    public static final Block OAK_FENCE = new Block("minecraft:oak_fence", Kind.PARTIAL);
    public static final Block CHEST = new Block("minecraft:chest", Kind.BLOCK_ENTITY);

    private Blocks() {}
}
