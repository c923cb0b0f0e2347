/*
 * Keeps a registry of structure footprints, keyed by structure id and chunk, and decides whether a
 * new footprint may be placed given spacing rules around protected structures. reserve checks a
 * candidate against nearby claims found through a coarse X/Z grid, then stores it if it is
 * allowed. observe stores a footprint with no check. Both write through put, which keeps the claim
 * map, the grid of all claims, the grid of protected claims and the protected count in step.
 * Public methods share one lock.
 */
package com.example.d3library.terrain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StructureClaims {
    /**
     * Width in blocks of each square grid cell; a box from x=0 to x=255 covers cells 0 and 1.
     */
    private static final int CELL_SIZE = 128;
    /**
     * Boxes spanning more cells than this go to the oversized set, and a query covering more cells
     * returns null.
     */
    private static final int MAX_CELLS = 1024;
    /**
     * Most distinct candidate keys one query may gather before it gives up with null.
     */
    private static final int MAX_CHECKS = 4096;

    private final Map<Key, Claim> claims = new HashMap<>();
    /**
     * Replaced rather than edited when a key is overwritten, because Spatial has no removal.
     */
    private Spatial all = new Spatial();
    private Spatial protectedOnly = new Spatial();
    /**
     * While zero, unprotected reservations skip the spatial query entirely.
     */
    private int protectedCount;

    /**
     * Only pairs where at least one side is protected can block each other. A repeat of the same
     * box is accepted without a check. Gaps outside 0..256 horizontally or 0..128 vertically
     * throw. The blocker is the conflicting structure id or "query_budget".
     */
    public synchronized Decision reserve(Claim claim, int horizontalGap, int verticalGap) {
        if (horizontalGap < 0 || horizontalGap > 256 || verticalGap < 0 || verticalGap > 128) {
            throw new IllegalArgumentException("Spacing limits");
        }

        Claim current = claims.get(claim.key());
        // Same key and identical box: the only possible change is an upgrade to protected.
        if (current != null && current.box().equals(claim.box())) {
            if (!claim.protectedStructure() || current.protectedStructure()) {
                return new Decision(true, false, null);
            }
            put(claim);
            return new Decision(true, true, null);
        }
        // A protected claim must clear every stored claim, so it searches the full grid; an
        // unprotected one only needs to clear protected claims.
        if (claim.protectedStructure() || protectedCount > 0) {
            Spatial index = claim.protectedStructure() ? all : protectedOnly;
            Set<Key> candidates = index.query(claim.box(), horizontalGap);
            // Too many cells or candidates: refuse rather than scan further.
            if (candidates == null) return new Decision(false, false, "query_budget");
            for (Key key : candidates) {
                // Skips this key's own earlier footprint, which is about to be replaced.
                if (key.equals(claim.key())) continue;
                Claim other = claims.get(key);
                if (other != null && (claim.protectedStructure() || other.protectedStructure())
                        && claim.box().conflicts(other.box(), horizontalGap, verticalGap)) {
                    // When several claims conflict, set iteration order decides which one is
                    // reported.
                    return new Decision(false, false, other.key().structure());
                }
            }
        }
        put(claim);
        return new Decision(true, true, null);
    }

    /**
     * Returns whether stored state changed. A claim that is already protected stays protected even
     * if the incoming one is not, though its box may move.
     */
    public synchronized boolean observe(Claim claim) {
        Claim current = claims.get(claim.key());
        if (current != null && current.box().equals(claim.box())
                && (current.protectedStructure() || !claim.protectedStructure())) {
            return false;
        }
        put(current != null && current.protectedStructure() && !claim.protectedStructure()
                ? new Claim(claim.key(), claim.box(), true)
                : claim);
        return true;
    }

    /**
     * New keys go into the grids in place. An overwritten key may have a different box, and
     * Spatial cannot remove entries, so both grids and the count are rebuilt from the whole map.
     */
    private void put(Claim claim) {
        Claim old = claims.put(claim.key(), claim);
        if (old == null) {
            all.add(claim);
            if (claim.protectedStructure()) {
                protectedOnly.add(claim);
                protectedCount++;
            }
            return;
        }
        all = new Spatial();
        protectedOnly = new Spatial();
        protectedCount = 0;
        for (Claim stored : claims.values()) {
            all.add(stored);
            if (stored.protectedStructure()) {
                protectedOnly.add(stored);
                protectedCount++;
            }
        }
    }

    /**
     * Returns a copy so callers can iterate without holding the lock.
     */
    public synchronized List<Claim> snapshot() {
        return new ArrayList<>(claims.values());
    }

    public synchronized int size() {
        return claims.size();
    }

    /**
     * Grid of packed cell coordinates to the keys whose boxes touch each cell; height is ignored
     * here and left to Box.conflicts.
     */
    private static final class Spatial {
        private final Map<Long, Set<Key>> cells = new HashMap<>();
        private final Set<Key> oversized = new HashSet<>();

        void add(Claim claim) {
            Box box = claim.box();
            int minCellX = Math.floorDiv(box.minX(), CELL_SIZE), maxCellX = Math.floorDiv(box.maxX(), CELL_SIZE);
            int minCellZ = Math.floorDiv(box.minZ(), CELL_SIZE), maxCellZ = Math.floorDiv(box.maxZ(), CELL_SIZE);
            if ((long) (maxCellX - minCellX + 1) * (maxCellZ - minCellZ + 1) > MAX_CELLS) {
                oversized.add(claim.key());
                return;
            }
            for (int z = minCellZ; z <= maxCellZ; z++) {
                for (int x = minCellX; x <= maxCellX; x++) {
                    cells.computeIfAbsent(cell(x, z), ignored -> new HashSet<>()).add(claim.key());
                }
            }
        }

        /**
         * Widens box by gap plus one block on each side. With gap 32 and x 0..10, the cells run
         * from floorDiv(-33,128)=-1 to floorDiv(43,128)=0. Oversized keys are always included.
         */
        Set<Key> query(Box box, int gap) {
            // Long arithmetic keeps the widening from overflowing near the int limits.
            int minCellX = (int) Math.floorDiv((long) box.minX() - gap - 1, CELL_SIZE);
            int maxCellX = (int) Math.floorDiv((long) box.maxX() + gap + 1, CELL_SIZE);
            int minCellZ = (int) Math.floorDiv((long) box.minZ() - gap - 1, CELL_SIZE);
            int maxCellZ = (int) Math.floorDiv((long) box.maxZ() + gap + 1, CELL_SIZE);
            if ((long) (maxCellX - minCellX + 1) * (maxCellZ - minCellZ + 1) > MAX_CELLS) return null;
            Set<Key> result = new HashSet<>();
            for (Key key : oversized) {
                result.add(key);
                if (result.size() > MAX_CHECKS) return null;
            }
            for (int z = minCellZ; z <= maxCellZ; z++) {
                for (int x = minCellX; x <= maxCellX; x++) {
                    Set<Key> cell = cells.get(cell(x, z));
                    if (cell == null) continue;
                    for (Key key : cell) {
                        result.add(key);
                        if (result.size() > MAX_CHECKS) return null;
                    }
                }
            }
            return result;
        }

        /**
         * Puts x in the high 32 bits and z in the low 32; masking z stops a negative value from
         * sign-extending over x.
         */
        private static long cell(int x, int z) {
            return ((long) x << 32) ^ (z & 0xffffffffL);
        }
    }

    public record Key(String structure, long chunk) {}

    /**
     * Bounds are inclusive; the constructor rejects any axis whose minimum exceeds its maximum.
     */
    public record Box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        public Box {
            if (minX > maxX || minY > maxY || minZ > maxZ) {
                throw new IllegalArgumentException("Inverted box");
            }
        }

        /**
         * With horizontalGap 32, gaps dx=20 and dz=20 give 800 < 1024 and conflict, while dx=25
         * and dz=25 give 1250 and pass. Boxes that overlap or touch on both X and Z always
         * conflict, even at gap 0.
         */
        public boolean conflicts(Box other, int horizontalGap, int verticalGap) {
            long dy = separation(minY, maxY, other.minY, other.maxY);
            if (dy > verticalGap) return false;
            long dx = separation(minX, maxX, other.minX, other.maxX);
            long dz = separation(minZ, maxZ, other.minZ, other.maxZ);
            if (dx == 0 && dz == 0) return true;
            // Horizontal spacing is measured as a circular (Euclidean) distance.
            return dx < horizontalGap && dz < horizontalGap
                    && dx * dx + dz * dz < (long) horizontalGap * horizontalGap;
        }

        /**
         * Counts the blocks strictly between two inclusive ranges: 0..9 and 12..20 give 2, while
         * touching or overlapping ranges give 0.
         */
        private static long separation(int min, int max, int otherMin, int otherMax) {
            return Math.max(0, Math.max((long) min - otherMax - 1, (long) otherMin - max - 1));
        }
    }

    public record Claim(Key key, Box box, boolean protectedStructure) {}

    public record Decision(boolean allowed, boolean changed, String blocker) {}
}
