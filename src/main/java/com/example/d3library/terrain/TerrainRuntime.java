/*
 * Chooses, at server start, which registered structures get terrain adaptation, and serves those
 * choices to world generation. serverStarting finds the mods that depend on D3 and turns them into
 * allowed data namespaces. selectProfiles then builds an immutable identity map from Structure to
 * Profile, which is swapped into a volatile field and cleared again when the server stops.
 * adjustment gives the blending mode, and addFoundations fills gaps under the lowest pieces of a
 * structure start within one chunk, with FoundationPlanner deciding each column's range.
 */
package com.example.d3library.terrain;

import com.example.d3library.D3Library;
import com.example.d3library.mixin.JigsawStructureAccess;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TerrainRuntime {
    private static final Logger LOG = LoggerFactory.getLogger("D3 terrain");
    /**
     * Replaced whole and never edited, so readers on other threads see either the old map or the
     * new one, complete.
     */
    private static volatile Map<Structure, Profile> profiles = Map.of();

    public static void serverStarting(ServerAboutToStartEvent event) {
        // Cleared first so that a disabled config leaves no profiles from an earlier run.
        profiles = Map.of();
        if (!TerrainConfig.ENABLED.get()) return;
        // Maps each loaded mod id to its required dependency ids, which DependencyGraph.dependents
        // uses with D3Library.MOD_ID.
        Map<String, Set<String>> requiredDependencies = new HashMap<>();
        for (IModInfo info : ModList.get().getMods()) {
            Set<String> required = new HashSet<>();
            for (IModInfo.ModVersion dependency : info.getDependencies()) {
                if (dependency.getType() == IModInfo.DependencyType.REQUIRED) required.add(dependency.getModId());
            }
            requiredDependencies.put(info.getModId(), required);
        }
        Set<String> dependentMods = DependencyGraph.dependents(D3Library.MOD_ID, requiredDependencies);
        Set<String> allowedNamespaces = new HashSet<>(TerrainConfig.EXTRA_NAMESPACES.get());
        allowedNamespaces.addAll(dependentMods);
        // A mod's namespace may differ from its id, so both are allowed.
        for (IModInfo info : ModList.get().getMods())
            if (dependentMods.contains(info.getModId())) allowedNamespaces.add(info.getNamespace());
        allowedNamespaces.remove("minecraft");
        Registry<Structure> registry = event.getServer().registryAccess().registryOrThrow(Registries.STRUCTURE);
        profiles = selectProfiles(registry, allowedNamespaces);
        LOG.info("Enabled for {} surface structures; dependent mods: {}", profiles.size(), dependentMods);
    }

    /**
     * Exclusion beats inclusion. Unlisted ids need an allowed namespace, a jigsaw structure
     * projected onto WORLD_SURFACE_WG, and a constant absolute start height within 4 of zero, so
     * y=3 qualifies and y=64 does not. Config values are copied into each Profile, so later edits
     * apply only from the next server start.
     */
    static Map<Structure, Profile> selectProfiles(Registry<Structure> registry, Set<String> allowedNamespaces) {
        // Keyed by instance identity, so lookups match the exact registered Structure object.
        IdentityHashMap<Structure, Profile> selected = new IdentityHashMap<>();
        for (Structure structure : registry) {
            ResourceLocation id = registry.getKey(structure);
            if (id == null || TerrainConfig.EXCLUDE.get().contains(id.toString())) continue;
            boolean explicit = TerrainConfig.INCLUDE.get().contains(id.toString());
            if (!explicit && !allowedNamespaces.contains(id.getNamespace())) continue;
            if (structure.step() != GenerationStep.Decoration.SURFACE_STRUCTURES) continue;
            if (!explicit) {
                if (!(structure instanceof JigsawStructure)) continue;
                JigsawStructureAccess access = (JigsawStructureAccess) structure;
                Optional<Heightmap.Types> projection = access.d3$getHeightProjection();
                if (projection.isEmpty() || projection.get() != Heightmap.Types.WORLD_SURFACE_WG) continue;
                if (!(access.d3$getStartHeight() instanceof ConstantHeight height)) continue;
                if (!(height.getValue() instanceof VerticalAnchor.Absolute absolute)
                        || Math.abs((long) absolute.y()) > 4) continue;
            }
            // Null when smoothing is off; adjustment then returns null for this structure too.
            TerrainAdjustment mode = TerrainConfig.SMOOTHING.get()
                    ? TerrainAdjustment.valueOf(TerrainConfig.MODE.get()) : null;
            selected.put(structure, new Profile(id, mode, TerrainConfig.MAX_DEPTH.get(),
                    TerrainConfig.MAX_WRITES.get(), TerrainConfig.FOUNDATIONS.get(),
                    Set.copyOf(TerrainConfig.DIMENSIONS.get())));
            LOG.info("D3 terrain profile {}: {}", id, mode);
        }
        return Collections.unmodifiableMap(selected);
    }

    public static void serverStopped(ServerStoppedEvent event) {
        profiles = Map.of();
    }

    public static TerrainAdjustment adjustment(Structure structure) {
        Profile profile = profiles.get(structure);
        return profile == null ? null : profile.adjustment();
    }

    /**
     * Does nothing unless the start's structure has a profile with foundations on and the level's
     * dimension id, such as minecraft:overworld, is in its list.
     */
    public static void addFoundations(StructureStart start, WorldGenLevel level, BoundingBox box, ChunkPos pos) {
        Profile profile = profiles.get(start.getStructure());
        if (profile == null || !profile.foundations()) return;
        String dimension = level.getLevel().dimension().location().toString();
        if (!profile.dimensions().contains(dimension)) return;
        supportPieces(start.getPieces(), level, box, pos, profile.depth(), profile.writes());
    }

    /**
     * Returns the number of blocks actually written. Only pieces whose base lies within 2 blocks
     * of the lowest base count: with the lowest at 64, bases 64 to 66 are used and one at 70 is
     * skipped. Each column keeps the lowest base that qualifies.
     */
    static int supportPieces(List<StructurePiece> pieces, WorldGenLevel level, BoundingBox chunkBox,
                             ChunkPos pos, int maximumDepth, int maxWrites) {
        if (pieces.isEmpty()) return 0;
        int minimumSupport = Integer.MAX_VALUE;
        for (StructurePiece piece : pieces)
            minimumSupport = Math.min(minimumSupport, piece.getBoundingBox().minY());

        // Lowest support height per column of the 16×16 chunk.
        int[] supports = new int[16 * 16];
        Arrays.fill(supports, Integer.MAX_VALUE);
        int startX = pos.x << 4;
        int startZ = pos.z << 4;
        int examined = 0;
        for (StructurePiece piece : pieces) {
            // Caps the number of pieces examined per structure per chunk.
            if (++examined > 4096) break;
            BoundingBox box = piece.getBoundingBox();
            int support = box.minY();
            if (support > minimumSupport + 2 || support < level.getMinBuildHeight()
                    || support >= level.getMaxBuildHeight()) continue;
            // Clips the piece to the intersection of this chunk's columns and chunkBox; if they
            // don't intersect, the loops run zero times.
            int minX = Math.max(Math.max(startX, box.minX()), chunkBox.minX());
            int maxX = Math.min(Math.min(startX + 15, box.maxX()), chunkBox.maxX());
            int minZ = Math.max(Math.max(startZ, box.minZ()), chunkBox.minZ());
            int maxZ = Math.min(Math.min(startZ + 15, box.maxZ()), chunkBox.maxZ());
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    // x=startX+3 and z=startZ+2 give index 35, which the write loop splits back
                    // with index & 15 and index >> 4.
                    int index = (z - startZ) * 16 + x - startX;
                    supports[index] = Math.min(supports[index], support);
                }
            }
        }

        int written = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int index = 0; index < supports.length; index++) {
            int supportY = supports[index];
            if (supportY == Integer.MAX_VALUE) continue;
            int x = startX + (index & 15);
            int z = startZ + (index >> 4);
            cursor.set(x, supportY, z);
            BlockState support = level.getBlockState(cursor);
            // Only a full block with no fluid and no block entity counts as a base worth
            // supporting.
            if (support.hasBlockEntity() || !support.isCollisionShapeFullBlock(level, cursor)
                    || !support.getFluidState().isEmpty()) continue;
            // Fluids and block entities stop the downward search, air and replaceable blocks are
            // gaps, full solid blocks are ground, and partial shapes stop. The lambda moves
            // cursor, so each write resets it.
            var plan = FoundationPlanner.plan(supportY, level.getMinBuildHeight(), maximumDepth, y -> {
                cursor.set(x, y, z);
                BlockState state = level.getBlockState(cursor);
                if (state.hasBlockEntity() || !state.getFluidState().isEmpty()) return FoundationPlanner.Cell.STOP;
                if (state.isAir() || state.canBeReplaced()) return FoundationPlanner.Cell.GAP;
                return state.isCollisionShapeFullBlock(level, cursor)
                        ? FoundationPlanner.Cell.GROUND : FoundationPlanner.Cell.STOP;
            });
            if (plan == null) continue;
            // A column that would exceed the budget is skipped whole, but a later, shorter plan
            // may still fit.
            if (written + plan.length() > maxWrites) continue;
            for (int y = plan.bottom(); y <= plan.top(); y++) {
                cursor.set(x, y, z);
                BlockState fill = fillState(support, supportY - y);
                // Counts only the writes the level accepted.
                if (level.setBlock(cursor, fill, Block.UPDATE_CLIENTS)) written++;
            }
        }
        return written;
    }

    /**
     * Soil bases get dirt to a depth of 3 and stone below, so under a base at 70, y=67 is dirt and
     * y=66 is stone. Sand and red sand repeat themselves, and any other base gets cobblestone.
     */
    private static BlockState fillState(BlockState support, int depth) {
        boolean grass = support.is(Blocks.GRASS_BLOCK) || support.is(Blocks.DIRT)
                || support.is(Blocks.COARSE_DIRT) || support.is(Blocks.PODZOL);
        if (grass) return (depth <= 3 ? Blocks.DIRT : Blocks.STONE).defaultBlockState();
        if (support.is(Blocks.SAND)) return Blocks.SAND.defaultBlockState();
        if (support.is(Blocks.RED_SAND)) return Blocks.RED_SAND.defaultBlockState();
        return Blocks.COBBLESTONE.defaultBlockState();
    }

    private TerrainRuntime() {}

    /**
     * Snapshot of config for one structure, taken at server start; adjustment may be null.
     */
    private record Profile(ResourceLocation id, TerrainAdjustment adjustment, int depth, int writes,
                           boolean foundations, Set<String> dimensions) {}
}
