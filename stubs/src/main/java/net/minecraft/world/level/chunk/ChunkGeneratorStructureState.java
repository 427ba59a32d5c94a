package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Stand-in for Minecraft 1.20.1: the level seed and each structure's placements; the host adds to the lists. */
public class ChunkGeneratorStructureState {
    private final long seed;
    private final Map<Holder<Structure>, List<StructurePlacement>> placements = new HashMap<>();

    public ChunkGeneratorStructureState(long seed) { this.seed = seed; }

    public long getLevelSeed() { return seed; }

    public List<StructurePlacement> m_255260_(Holder<Structure> structure) { return placements.computeIfAbsent(structure, s -> new ArrayList<>()); }
}
