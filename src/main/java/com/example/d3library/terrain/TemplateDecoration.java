/*
 * Rewrites saved painting entity tags that carry the anchor marker, so their tile coordinates come
 * from the block that contains their position.
 */
package com.example.d3library.terrain;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class TemplateDecoration {
    public static final String ANCHOR_MARKER = "d3_library:anchor_center";

    /** Moves anchor-centered paintings to their vanilla tile tag. Returns whether changed. */
    public static boolean fixAnchor(CompoundTag entity) {
        if (!entity.getBoolean(ANCHOR_MARKER) || !"minecraft:painting".equals(entity.getString("id"))) return false;
        ListTag pos = entity.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() != 3) return false;

        // containing floors each coordinate, so Pos (10.5, 64.0, -3.2) becomes tile (10, 64, -4).
        // Removing the marker makes a second call return false.
        BlockPos anchor = BlockPos.containing(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        entity.putInt("TileX", anchor.getX());
        entity.putInt("TileY", anchor.getY());
        entity.putInt("TileZ", anchor.getZ());
        entity.remove(ANCHOR_MARKER);
        return true;
    }

    private TemplateDecoration() {}
}
