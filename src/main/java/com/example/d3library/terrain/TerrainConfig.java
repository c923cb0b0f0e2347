/*
 * Declares the mod's config spec in two sections. terrain controls density blending and foundation
 * filling for selected surface structures; spacing controls clearance around protected structures.
 * The static block must push a section, define its values and pop it before starting the next, and
 * build SPEC last, because each value lands in whichever section is open when it is defined.
 * TerrainRuntime copies the terrain values at server start.
 */
package com.example.d3library.terrain;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TerrainConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED, SMOOTHING, FOUNDATIONS;
    public static final ModConfigSpec.IntValue MAX_DEPTH, MAX_WRITES;
    public static final ModConfigSpec.ConfigValue<String> MODE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>>
            EXTRA_NAMESPACES, INCLUDE, EXCLUDE, DIMENSIONS;
    public static final ModConfigSpec.BooleanValue SPACING;
    public static final ModConfigSpec.IntValue STRUCTURE_GAP, VERTICAL_GAP;
    public static final ModConfigSpec.ConfigValue<List<? extends String>>
            SPACING_INCLUDE, SPACING_EXCLUDE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("D3 terrain adaptation. Changes take effect after restarting the world.",
                "Only new generation is affected. No ticking tasks or neighboring-chunk loads.").push("terrain");
        ENABLED = builder.define("enabled", true);
        SMOOTHING = builder.comment("Use vanilla density blending before terrain is generated.")
                .define("smoothing", true);
        // The validator admits only the two names that TerrainRuntime passes to
        // TerrainAdjustment.valueOf, so that call never meets an unknown constant.
        MODE = builder.comment("BEARD_BOX makes a platform with blended edges; BEARD_THIN is gentler.")
                .define("smoothingMode", "BEARD_BOX", value -> "BEARD_BOX".equals(value) || "BEARD_THIN".equals(value));
        FOUNDATIONS = builder.comment("Fill short dry gaps below solid base blocks after structure placement.")
                .define("foundations", true);
        // Caps the depth passed to FoundationPlanner for each column.
        MAX_DEPTH = builder.defineInRange("maxFoundationDepth", 16, 1, 32);
        MAX_WRITES = builder.comment("Maximum foundation blocks per structure per chunk, not per tick.")
                .defineInRange("maxFoundationWritesPerChunk", 4096, 256, 8192);
        // Entries must be bare lowercase namespaces; minecraft is rejected here and TerrainRuntime
        // also removes it.
        EXTRA_NAMESPACES = builder.comment("Additional data namespaces belonging to dependent mods, when namespace differs from modId.")
                .defineListAllowEmpty("extraNamespaces", List.of(), value -> value instanceof String s
                        && s.matches("[a-z0-9_.-]+") && !s.equals("minecraft"));
        // Listed ids skip the namespace and jigsaw-shape tests in TerrainRuntime.selectProfiles,
        // but still need the surface structure step.
        INCLUDE = builder.comment("Explicit surface structure ids to adapt; also permits non-jigsaw surface structures.",
                "Do not include underground, floating, bridge or ocean structures.")
                .defineListAllowEmpty("includeStructures", List.of(), TerrainConfig::isId);
        // Exclusion is checked first, so an id in both lists is excluded.
        EXCLUDE = builder.comment("Structure ids excluded even if their mod depends on D3.")
                .defineListAllowEmpty("excludeStructures", List.of(), TerrainConfig::isId);
        DIMENSIONS = builder.comment("Only foundation placement is dimension-filtered. Density blending belongs to the structure registry.")
                .defineListAllowEmpty("foundationDimensions", List.of("minecraft:overworld"), TerrainConfig::isId);
        builder.pop();
        builder.comment("Prevent nearby structures from overwriting structures of D3-dependent mods.",
                "Applies before block placement. Existing recorded starts have priority; no chunk searches.")
                .push("spacing");
        SPACING = builder.define("enabled", true);
        // These ranges match the limits StructureClaims.reserve checks, so values within them
        // never make it throw.
        STRUCTURE_GAP = builder.comment("Minimum horizontal clearance in blocks between structure bounding boxes.")
                .defineInRange("minimumDistance", 32, 0, 256);
        VERTICAL_GAP = builder.comment("Structures separated vertically by more than this are allowed to coexist.")
                .defineInRange("verticalClearance", 16, 0, 128);
        SPACING_INCLUDE = builder.comment("Additional structure ids to protect, even without a D3 dependency.")
                .defineListAllowEmpty("protectStructures", List.of(), TerrainConfig::isId);
        SPACING_EXCLUDE = builder.comment("Ignore these structure ids for spacing, both as protected structures and obstacles.")
                .defineListAllowEmpty("ignoreStructures", List.of(), TerrainConfig::isId);
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Accepts lowercase namespace:path ids such as minecraft:overworld; uppercase ids and ids with
     * characters outside the pattern fail.
     */
    private static boolean isId(Object value) {
        return value instanceof String s && s.matches("[a-z0-9_.-]+:[a-z0-9/._-]+");
    }

    private TerrainConfig() {}
}
