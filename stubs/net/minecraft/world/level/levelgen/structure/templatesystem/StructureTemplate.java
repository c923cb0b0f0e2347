// Stand-in for Minecraft 1.21.1's StructureTemplate: places its entities as the host does.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ServerLevelAccessor;

public class StructureTemplate {
    private final List<CompoundTag> entityInfoList;

    public StructureTemplate(List<CompoundTag> entities) { this.entityInfoList = List.copyOf(entities); }

    public List<Entity> placeEntities(ServerLevelAccessor level) {
        List<Entity> placed = new ArrayList<>();
        for (CompoundTag entity : entityInfoList) createEntityIgnoreException(level, entity).ifPresent(placed::add);
        return placed;
    }

    private static Optional<Entity> createEntityIgnoreException(ServerLevelAccessor level, CompoundTag tag) {
        // Any non-empty id yields an entity; the game gives empty for unknown ids or failed
        // creation.
        return tag.getString("id").isEmpty() ? Optional.empty() : Optional.of(new Entity(tag));
    }
}
