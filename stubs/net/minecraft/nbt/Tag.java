// Stand-in for Minecraft 1.21.1's Tag: tags here are plain serializable Java values.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int TAG_END = 0, TAG_DOUBLE = 6, TAG_COMPOUND = 10;
}
