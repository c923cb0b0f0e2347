// Stand-in for Minecraft 1.21.1's VerticalAnchor.
package net.minecraft.world.level.levelgen;

public interface VerticalAnchor {
    record Absolute(int y) implements VerticalAnchor {}
}
