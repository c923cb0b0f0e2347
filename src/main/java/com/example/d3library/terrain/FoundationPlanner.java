package com.example.d3library.terrain;

/**
 * Chooses the foundation fill for one vertical terrain column: the missing
 * range between the piece and the first ground block below it, within the
 * allowed depth.
 */
public final class FoundationPlanner {
    private FoundationPlanner() {
    }

    public enum Cell {
        /** Nothing is present; the search continues downwards. */
        GAP,
        /** A normal support block. */
        GROUND,
        /** Unsuitable support; stop searching. */
        STOP
    }

    @FunctionalInterface
    public interface Column {
        Cell read(int blockY);
    }

    public record Plan(int bottom, int top) {
        public int length() {
            return top - bottom + 1;
        }
    }

    /**
     * @param structureY lowest building block above the proposed fill.
     * @param minimumY   world floor. A column already at or below it has no
     *                   room for a foundation.
     */
    public static Plan plan(int structureY, int minimumY, int maxDepth, Column column) {
        // No depth allowance, or no room above the floor, means no fill.
        if (maxDepth <= 0 || structureY <= minimumY) return null;

        // Searches at most maxDepth + 1 rows and never below the floor. Example: structureY 70
        // with maxDepth 4 gives lowest 65. Ground at 65 gives Plan(66, 69), which has length 4.
        int lowest = Math.max(minimumY, structureY - maxDepth - 1);
        for (int y = structureY - 1; y >= lowest; y--) {
            Cell cell = column.read(y);
            // One unsuitable cell rejects the whole column. A partial fill is never made.
            if (cell == Cell.STOP) return null;
            if (cell == Cell.GROUND) {
                // Ground directly under the piece needs no fill.
                if (y == structureY - 1) return null;
                return new Plan(y + 1, structureY - 1);
            }
        }
        // If no ground lies within reach, the column stays unfilled rather than getting a hanging
        // pillar.
        return null;
    }
}
