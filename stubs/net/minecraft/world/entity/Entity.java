// Stand-in for Minecraft 1.21.1's Entity: made from its NBT tag.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;

public class Entity {
    private final CompoundTag data;

    public Entity(CompoundTag data) { this.data = data; }

    /** The tag this entity was made from. */
    public CompoundTag data() { return data; }
}
