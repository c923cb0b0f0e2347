/*
 * Per-level persistent store of structure claims. It wraps a StructureClaims with NBT load and
 * save and marks itself dirty whenever reserve or observe changes it. Every method that touches
 * the claims or the dirty flag shares this object's monitor.
 */
package com.example.d3library.terrain;

import java.io.File;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public final class SpacingSavedData extends SavedData {
    static final String NAME = "d3_library_structure_spacing";
    private final StructureClaims claims = new StructureClaims();
    /**
     * Marks dirty only when the decision reports a change, so refused or repeated reservations do
     * not force a save.
     */
    public synchronized StructureClaims.Decision reserve(StructureClaims.Claim claim, int gap, int verticalGap) {
        StructureClaims.Decision decision = claims.reserve(claim, gap, verticalGap);
        if (decision.changed()) setDirty();
        return decision;
    }
    public synchronized void observe(StructureClaims.Claim claim) { if (claims.observe(claim)) setDirty(); }

    public static SpacingSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SpacingSavedData data = new SpacingSavedData();
        ListTag list = tag.getList("claims", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int[] box = entry.getIntArray("box");
            String id = entry.getString("id");
            // An entry is skipped if its box does not hold six values, if its id is blank, or if
            // building its claim throws IllegalArgumentException. One bad entry therefore does not
            // stop the rest from loading.
            if (box.length == 6 && !id.isBlank()) try {
                // Loaded claims go through observe, the same path used for claims seen in chunks.
                data.claims.observe(new StructureClaims.Claim(
                        new StructureClaims.Key(id, entry.getLong("chunk")),
                        new StructureClaims.Box(box[0], box[1], box[2], box[3], box[4], box[5]),
                        entry.getBoolean("protected")));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    @Override
    public synchronized CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (StructureClaims.Claim claim : claims.snapshot()) {
            CompoundTag entry = new CompoundTag();
            StructureClaims.Box b = claim.box();
            entry.putString("id", claim.key().structure());
            entry.putLong("chunk", claim.key().chunk());
            // The box order minX, minY, minZ, maxX, maxY, maxZ must match the indices that load
            // reads back.
            entry.putIntArray("box", new int[] { b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ() });
            entry.putBoolean("protected", claim.protectedStructure());
            list.add(entry);
        }
        tag.putInt("schema", 1);
        tag.putInt("distance_policy", 1);
        tag.putInt("count", list.size());
        tag.put("claims", list);
        return tag;
    }

    // Synchronized so dirty state and file saves share the monitor used by
    // reserve and observe.
    @Override
    public synchronized void setDirty(boolean state) { super.setDirty(state); }

    @Override
    public synchronized boolean isDirty() { return super.isDirty(); }

    /**
     * super.save calls back into the synchronized save(CompoundTag, ...) and setDirty on this same
     * thread. The monitor is reentrant, so those nested calls do not block.
     */
    @Override
    public synchronized void save(File file, HolderLookup.Provider registries) {
        super.save(file, registries);
    }
}
