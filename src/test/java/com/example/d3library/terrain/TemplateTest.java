/*
 * Checks placed template entities. A painting with the anchor marker and a three-value Pos is
 * expected to lose the marker and gain TileX, TileY and TileZ, while a cow and a painting with a
 * two-value Pos keep their tags unchanged.
 */
package com.example.d3library.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.junit.jupiter.api.Test;

class TemplateTest {
    @Test
    void anAnchoredPaintingTakesItsTileFromItsPosAndOtherEntitiesAreLeftAlone() {
        List<CompoundTag> entities = List.of(entity("minecraft:painting", 10.5, 65.0, -3.5),
                entity("minecraft:cow", 1.0, 2.0, 3.0), entity("minecraft:painting", 1.0, 2.0));
        // Each tile is the floor of its coordinate: -3.5 gives -4, not the -3 that truncation
        // would give.
        assertEquals(List.of("{id=minecraft:painting, Pos=[10.5, 65.0, -3.5], TileX=10, TileY=65, TileZ=-4}",
                        "{id=minecraft:cow, d3_library:anchor_center=true, Pos=[1.0, 2.0, 3.0]}",
                        "{id=minecraft:painting, d3_library:anchor_center=true, Pos=[1.0, 2.0]}"),
                new StructureTemplate(entities).placeEntities(null).stream().map(made -> made.data().toString()).toList());
    }

    private static CompoundTag entity(String id, Double... pos) {
        CompoundTag entity = new CompoundTag();
        entity.putString("id", id);
        entity.putBoolean(TemplateDecoration.ANCHOR_MARKER, true);
        ListTag list = new ListTag();
        list.addAll(List.of(pos));
        entity.put("Pos", list);
        return entity;
    }
}
