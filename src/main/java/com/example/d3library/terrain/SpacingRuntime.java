/*
 * Keeps structures apart by recording, per level, the box of each placed structure start and
 * refusing new starts that come too close. Server start builds an immutable Policy from the config
 * and from the structure ids of dependent mods, and server stop resets it. Chunk loads and disk
 * reads record existing starts through observe, while filterStart asks reserve whether a start
 * about to be stored may stay. Each level's records live in one saved-data object, created lazily
 * and cached in DATA.
 */
package com.example.d3library.terrain;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SpacingRuntime {
    private static final Logger LOG = LoggerFactory.getLogger("D3 spacing");
    /**
     * Cleared on server start and stop so that no level object from an earlier server run stays
     * cached.
     */
    private static final Map<ServerLevel, SpacingSavedData> DATA = new ConcurrentHashMap<>();
    /**
     * Replaced whole and never changed in place, and volatile so other threads see the new policy.
     * The default is disabled, with gap 32 and vertical gap 16.
     */
    private static volatile Policy policy = new Policy(false, Set.of(), Set.of(), 32, 16);
    private SpacingRuntime() {}

    public static void serverStarting(ServerAboutToStartEvent event) {
        DATA.clear();
        policy = new Policy(false, Set.of(), Set.of(), 32, 16);
        // With spacing off, the disabled default stays, so every hook returns early.
        if (!TerrainConfig.SPACING.get()) return;
        Set<String> namespaces = DependentMods.namespaces();
        Registry<Structure> registry = event.getServer().registryAccess().registryOrThrow(Registries.STRUCTURE);
        Set<String> protectedIds = new HashSet<>(TerrainConfig.SPACING_INCLUDE.get());
        Set<String> ignoredIds = Set.copyOf(TerrainConfig.SPACING_EXCLUDE.get());
        for (Structure structure : registry) {
            ResourceLocation id = registry.getKey(structure);
            // Any structure whose id namespace belongs to a dependent mod is protected, in
            // addition to the ids listed in the config.
            if (id != null && namespaces.contains(id.getNamespace())) protectedIds.add(id.toString());
        }
        // Excludes win over both includes and namespace matches, and claim also refuses to record
        // excluded structures.
        protectedIds.removeAll(ignoredIds);
        policy = new Policy(!protectedIds.isEmpty(), Set.copyOf(protectedIds), ignoredIds,
                TerrainConfig.STRUCTURE_GAP.get(), TerrainConfig.VERTICAL_GAP.get());
        LOG.info("Protecting {} structure ids; horizontal gap={} blocks, vertical clearance={} blocks",
                protectedIds.size(), policy.gap(), policy.verticalGap());
    }

    public static void serverStopped(ServerStoppedEvent event) {
        policy = new Policy(false, Set.of(), Set.of(), 32, 16);
        DATA.clear();
    }

    public static void levelLoaded(LevelEvent.Load event) {
        if (policy.enabled() && event.getLevel() instanceof ServerLevel level) data(level);
    }

    public static void chunkLoaded(ChunkEvent.Load event) {
        if (policy.enabled() && event.getLevel() instanceof ServerLevel level) observeChunk(level, event.getChunk());
    }

    /**
     * Records every valid, non-ignored start in the chunk, protected or not, so that later
     * reservations are measured against it.
     */
    static void observeChunk(ServerLevel level, ChunkAccess chunk) {
        SpacingSavedData data = data(level);
        for (StructureStart start : chunk.getAllStarts().values()) {
            StructureClaims.Claim claim = claim(level, start, policy);
            if (claim != null) data.observe(claim);
        }
    }

    /**
     * Observes the structure starts of a chunk just deserialized from disk.
     */
    public static void chunkRead(ServerLevel level, ChunkAccess chunk) {
        if (policy.enabled() && chunk != null) observeChunk(level, chunk);
    }

    public static StructureStart filterStart(LevelAccessor accessor, StructureStart start) {
        // Reads the policy once so that a single call sees a single policy. A disabled policy, a
        // null or invalid start, or a non-server accessor passes the start through unchanged.
        Policy active = policy;
        if (!active.enabled() || start == null || !start.isValid()
                || !(accessor instanceof ServerLevelAccessor server)) return start;
        ServerLevel level = server.getLevel();
        StructureClaims.Claim candidate = claim(level, start, active);
        if (candidate == null) return start;
        StructureClaims.Decision decision = data(level).reserve(candidate, active.gap(), active.verticalGap());
        if (decision.allowed()) return start;
        LOG.debug("Skipped {} at {}: too close to {}", candidate.key().structure(),
                start.getChunkPos(), decision.blocker());
        // The manager then stores the invalid start in place of the refused one.
        return StructureStart.INVALID_START;
    }

    private static StructureClaims.Claim claim(ServerLevel level, StructureStart start, Policy active) {
        if (start == null || !start.isValid()) return null;
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        ResourceLocation id = registry.getKey(start.getStructure());
        if (id == null || active.ignoredIds().contains(id.toString())) return null;
        List<StructurePiece> pieces = start.getPieces();
        // With no pieces there is no box, so no claim is made rather than one built from the
        // sentinels below.
        if (pieces.isEmpty()) return null;
        // The claim box is the union of all piece boxes. For example, pieces (0,60,0)-(10,70,10)
        // and (5,55,-4)-(20,65,8) give (0,55,-4)-(20,70,10). The key pairs the id with the start
        // chunk packed as a long.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (StructurePiece piece : pieces) {
            BoundingBox box = piece.getBoundingBox();
            minX = Math.min(minX, box.minX()); minY = Math.min(minY, box.minY()); minZ = Math.min(minZ, box.minZ());
            maxX = Math.max(maxX, box.maxX()); maxY = Math.max(maxY, box.maxY()); maxZ = Math.max(maxZ, box.maxZ());
        }
        return new StructureClaims.Claim(
                new StructureClaims.Key(id.toString(), start.getChunkPos().toLong()),
                new StructureClaims.Box(minX, minY, minZ, maxX, maxY, maxZ),
                active.protectedIds().contains(id.toString()));
    }

    private static SpacingSavedData data(ServerLevel level) {
        SpacingSavedData cached = DATA.get(level);
        if (cached != null) return cached;
        // The DATA lock lets only one thread at a time run the lookup-or-load for a level. The
        // storage monitor is held while the record is read or created.
        synchronized (DATA) {
            return DATA.computeIfAbsent(level, ignored -> {
                DimensionDataStorage storage = level.getDataStorage();
                synchronized (storage) {
                    // The factory builds an empty record when nothing is stored under NAME;
                    // otherwise it parses the stored data with load.
                    return storage.computeIfAbsent(
                            new SavedData.Factory<>(SpacingSavedData::new, SpacingSavedData::load),
                            SpacingSavedData.NAME);
                }
            });
        }
    }

    private record Policy(boolean enabled, Set<String> protectedIds, Set<String> ignoredIds,
                          int gap, int verticalGap) {}
}
