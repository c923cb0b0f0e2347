// Stand-in for Minecraft 1.21.1's Block: its kind stands for its shape, fluid and block entity.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_CLIENTS = 2;

    public enum Kind { AIR, FULL, PARTIAL, FLUID, BLOCK_ENTITY }

    private final String id;
    private final Kind kind;
    private final BlockState defaultState;

    public Block(String id, Kind kind) {
        this.id = id;
        this.kind = kind;
        this.defaultState = new BlockState(this);
    }

    public Kind kind() { return kind; }

    public BlockState defaultBlockState() { return defaultState; }

    /**
     * Bare id; Minecraft's Block prints Block{id}.
     */
    @Override public String toString() { return id; }
}
