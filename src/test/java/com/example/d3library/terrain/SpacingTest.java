/*
 * Checks structure spacing through the host's own call path: each case records a start with
 * StructureManager.setStartForStructure into a fresh ProtoChunk, then reads back whether the chunk
 * holds a valid start or a refused one. The first case covers refusal near a protected start,
 * height clearance and ignoreStructures. The second covers claims made by chunks read from a saved
 * tag or posted as loaded, and whether they hold again after a save and a restart over the same
 * game directory. The third calls Box, StructureClaims and SpacingSavedData directly. The server,
 * level and structure helpers come from TerrainTest.
 */
package com.example.d3library.terrain;

import static com.example.d3library.terrain.TerrainTest.level;
import static com.example.d3library.terrain.TerrainTest.startServer;
import static com.example.d3library.terrain.TerrainTest.surfaceJigsaw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.d3library.terrain.StructureClaims.Box;
import com.example.d3library.terrain.StructureClaims.Claim;
import com.example.d3library.terrain.StructureClaims.Key;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpacingTest {
    @TempDir Path gameDir;
    /**
     * Three separate instances of the same shape, because Registry.getKey finds an id by identity,
     * so look-alike structures still map to distinct ids.
     */
    private final Structure town = surfaceJigsaw(), tower = surfaceJigsaw(), ignored = surfaceJigsaw();
    /**
     * Per startServer, the "addon" mod requires d3_library through "d3_example" and "other" does
     * not, so the town is the start the towers are kept away from.
     */
    private final Registry<Structure> structures = new Registry<Structure>()
            .register("addon:town", town).register("other:tower", tower).register("other:ignored", ignored);

    @Test
    void startsNearAProtectedStartAreRefused() throws Exception {
        // The settings text is written to the config file before the mods load; only
        // ignoreStructures is given here.
        MinecraftServer server = startServer(gameDir, "[spacing]\nignoreStructures = [\"other:ignored\"]\n", structures);
        StructureManager manager = new StructureManager(level(server, "minecraft:overworld"));
        // The town is recorded first so that its claim exists when the towers are checked; its box
        // spans x and z 2..13 and y 64..69.
        assertTrue(record(manager, town, 0, 0, 64));
        // The tower's box spans x 18..29 with the same z and y, 5 blocks from the town's edge at
        // x=13, so the chunk is expected to hold a refused start.
        assertFalse(record(manager, tower, 1, 0, 64));
        // At chunk x=8 the box starts at x=130, 117 blocks past the town.
        assertTrue(record(manager, tower, 8, 0, 64));
        // This has the same 5-block horizontal gap as the refused tower, but its box spans y
        // 90..95 against the town's top at 69.
        assertTrue(record(manager, tower, 0, 1, 90)); // further above than verticalClearance
        // This box is 5 blocks from the town on both x and z; it is kept because its id is in
        // ignoreStructures.
        assertTrue(record(manager, ignored, 1, 1, 64));
    }

    @Test
    void chunksReadOrLoadedMakeClaimsThatSurviveARestart() throws Exception {
        MinecraftServer server = startServer(gameDir, "", structures);
        ServerLevel level = level(server, "minecraft:overworld");
        ProtoChunk saved = new ProtoChunk(new ChunkPos(20, 20));
        saved.setStartForStructure(town, start(town, 20, 20, 64));
        // The tag read back is discarded, so the read alone is expected to register the town's
        // claim, as the refused tower below shows.
        ChunkSerializer.read(level, null, null, new ChunkPos(20, 20), ChunkSerializer.write(level, saved));
        ProtoChunk loaded = new ProtoChunk(new ChunkPos(40, 40));
        loaded.setStartForStructure(town, start(town, 40, 40, 64));
        // This second town reaches the claims only through a posted ChunkEvent.Load, never through
        // StructureManager.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, loaded));
        // The town in chunk [20, 20] spans x 322..333; a tower in chunk [21, 20] starts at x=338,
        // 5 blocks away.
        assertFalse(record(new StructureManager(level), tower, 21, 20, 64));

        // Save, stop, and start a new server over the same game directory; both towns' claims are
        // then expected to refuse nearby towers again.
        level.getDataStorage().save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        level = level(startServer(gameDir, "", structures), "minecraft:overworld");
        // startServer posts only ServerAboutToStartEvent, so the level's load event is posted
        // here.
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        assertFalse(record(new StructureManager(level), tower, 20, 21, 64));
        assertFalse(record(new StructureManager(level), tower, 41, 40, 64));
        // Chunk [30, 30] spans x 482..493, 149 blocks from either town's nearer edge (333 and
        // 642), so it is kept.
        assertTrue(record(new StructureManager(level), tower, 30, 30, 64));
    }

    @Test
    void claimRules() {
        Box origin = new Box(0, 0, 0, 0, 0, 0);
        // With 10 as the radius, 7² + 7² = 98 stays under 10² = 100.
        assertTrue(origin.conflicts(new Box(8, 0, 8, 9, 0, 9), 10, 0)); // 7 and 7 apart: inside the circle
        // 8² + 8² = 128 exceeds 100, so the diagonal distance decides the result, even though each
        // axis alone is under 10.
        assertFalse(origin.conflicts(new Box(9, 0, 9, 9, 0, 9), 10, 0)); // 8 and 8: the corner is outside it

        StructureClaims claims = new StructureClaims();
        // This protected town at 5000 is far from the origin claims, but it lies inside the box of
        // the huge claim at the end.
        claims.reserve(new Claim(new Key("addon:town", 0), new Box(5000, 0, 5000, 5010, 0, 5010), true), 32, 16);
        // Two unprotected claims on the same block are both allowed.
        assertTrue(claims.reserve(new Claim(new Key("other:a", 1), origin, false), 32, 16).allowed());
        assertTrue(claims.reserve(new Claim(new Key("other:b", 2), origin, false), 32, 16).allowed());
        claims.observe(new Claim(new Key("other:c", 3), origin, true));
        // Observing the same key again with a larger, unprotected box is expected to keep the
        // protected flag from the first observation.
        claims.observe(new Claim(new Key("other:c", 3), new Box(0, 0, 0, 1, 1, 1), false));
        assertTrue(claims.snapshot().stream().anyMatch(claim -> claim.key().chunk() == 3 && claim.protectedStructure()));
        // The huge box overlaps the protected town at 5000, yet the expected blocker is
        // "query_budget", so the claim is refused on its size rather than reported as a conflict.
        assertEquals("query_budget", claims.reserve(
                new Claim(new Key("addon:huge", 4), new Box(0, 0, 0, 5000, 0, 5000), true), 32, 16).blocker());

        SpacingSavedData data = new SpacingSavedData();
        data.observe(new Claim(new Key("addon:town", 0), origin, true));
        // The saved claims list gets two malformed entries: one whose first coordinate is above
        // its fourth, and one with no id.
        CompoundTag saved = data.save(new CompoundTag(), null), inverted = new CompoundTag(), blank = new CompoundTag();
        inverted.putString("id", "addon:town");
        inverted.putIntArray("box", new int[] {1, 0, 0, 0, 0, 0});
        blank.putIntArray("box", new int[6]);
        saved.getList("claims", Tag.TAG_COMPOUND).addAll(List.of(inverted, blank));
        // After the load and save round trip only the well-formed claim is counted.
        assertEquals(1, SpacingSavedData.load(saved, null).save(new CompoundTag(), null).getInt("count"));
    }

    /** Records a start as the host does; whether the chunk holds it afterwards, or INVALID_START. */
    private static boolean record(StructureManager manager, Structure structure, int x, int z, int y) {
        // A new chunk is made on each call, so the result shows only this start.
        ProtoChunk chunk = new ProtoChunk(new ChunkPos(x, z));
        manager.setStartForStructure(structure, start(structure, x, z, y), chunk);
        return chunk.getAllStarts().get(structure).isValid();
    }

    /**
     * Each start is one piece, inset 2 blocks from every chunk edge and 6 blocks tall: chunk [1,
     * 0] at y=64 gives x 18..29, z 2..13, y 64..69. The block state is null because these cases
     * never place blocks.
     */
    private static StructureStart start(Structure structure, int x, int z, int y) {
        return new StructureStart(structure, new ChunkPos(x, z), List.of(new StructurePiece(
                new BoundingBox(16 * x + 2, y, 16 * z + 2, 16 * x + 13, y + 5, 16 * z + 13), null)));
    }
}
