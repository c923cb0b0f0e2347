// Stand-in for Minecraft 1.21.1's StructurePiece: a box of one block (none when read from disk).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StructurePiece {
    private final BoundingBox boundingBox;
    private final BlockState block;

    public StructurePiece(BoundingBox boundingBox, BlockState block) {
        this.boundingBox = boundingBox;
        this.block = block;
    }

    public BoundingBox getBoundingBox() { return boundingBox; }

    /**
     * Minecraft's postProcess is abstract and takes more arguments, and each piece subclass places
     * its own blocks.
     */
    public void postProcess(WorldGenLevel level, BoundingBox chunkBox) {
        if (block == null) return;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BoundingBox box = boundingBox;
        for (int y = Math.max(box.minY(), chunkBox.minY()); y <= Math.min(box.maxY(), chunkBox.maxY()); y++)
            for (int z = Math.max(box.minZ(), chunkBox.minZ()); z <= Math.min(box.maxZ(), chunkBox.maxZ()); z++)
                for (int x = Math.max(box.minX(), chunkBox.minX()); x <= Math.min(box.maxX(), chunkBox.maxX()); x++)
                    level.setBlock(cursor.set(x, y, z), block, Block.UPDATE_CLIENTS);
    }
}
