package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Stand-in for Minecraft 1.20.1: holds the structure starts the host places, each at its chunk. */
public class StructureManager {
    /** Host: the world's "generate structures" setting. */
    public boolean generateStructures = true;
    private final Map<ChunkPos, List<StructureStart>> starts = new HashMap<>();

    /** Host: places a start at its chunk. */
    public void place(StructureStart start) { starts.computeIfAbsent(start.getChunkPos(), c -> new ArrayList<>()).add(start); }

    public boolean m_220467_() { return generateStructures; }

    /**
     * The skip flag is ignored, and the chunk-load-needed result Minecraft can give never comes
     * back here.
     */
    public StructureCheckResult m_220473_(ChunkPos chunk, Structure structure, boolean skipKnownStructures) {
        return start(chunk, structure) != null ? StructureCheckResult.START_PRESENT : StructureCheckResult.START_NOT_PRESENT;
    }

    public StructureStart m_220512_(SectionPos section, Structure structure, ChunkAccess chunk) { return start(chunk.m_7697_(), structure); }

    private StructureStart start(ChunkPos chunk, Structure structure) {
        return starts.getOrDefault(chunk, List.of()).stream().filter(s -> s.getStructure() == structure).findFirst().orElse(null);
    }
}
