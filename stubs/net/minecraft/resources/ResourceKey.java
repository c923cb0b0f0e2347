// Stand-in for Minecraft 1.21.1's ResourceKey: the id of a registry, a dimension or another keyed value.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {}
