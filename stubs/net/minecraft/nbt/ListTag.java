// Stand-in for Minecraft 1.21.1's ListTag: values of one type (Double, CompoundTag).
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Elements of mixed types are accepted here; the game rejects them.
 */
public class ListTag extends ArrayList<Object> implements Tag {
    public byte getElementType() {
        Object first = isEmpty() ? null : get(0);
        return (byte) (first instanceof CompoundTag ? TAG_COMPOUND : first instanceof Double ? TAG_DOUBLE : TAG_END);
    }

    public CompoundTag getCompound(int index) { return get(index) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    public double getDouble(int index) { return get(index) instanceof Double value ? value : 0; }
}
