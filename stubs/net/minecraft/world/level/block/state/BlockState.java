// Stand-in for Minecraft 1.21.1's BlockState: answers from the kind of block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.kind() == Block.Kind.AIR; }
    public boolean canBeReplaced() { return isAir() || block.kind() == Block.Kind.FLUID; }
    public boolean hasBlockEntity() { return block.kind() == Block.Kind.BLOCK_ENTITY; }
    public FluidState getFluidState() { return new FluidState(block.kind() != Block.Kind.FLUID); }

    /**
     * Level and position are ignored; the game derives this from the block's collision shape
     * there.
     */
    public boolean isCollisionShapeFullBlock(LevelAccessor level, BlockPos pos) { return block.kind() == Block.Kind.FULL; }

    @Override public String toString() { return block.toString(); }
}
