package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Random;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/** Stand-in for Minecraft 1.20.1: one possible start chunk per spacing-by-spacing region, chosen from the seed. */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing, separation, salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public int m_205003_() { return spacing; }

    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing), regionZ = Math.floorDiv(chunkZ, spacing);
        // Picks the chunk with java.util.Random seeded by this mix, so for the same seed positions
        // differ from the game's worldgen random.
        Random random = new Random(seed ^ regionX * 0x9E3779B97F4A7C15L ^ regionZ * 0xC2B2AE3D27D4EB4FL ^ salt);
        int room = spacing - separation;
        return new ChunkPos(regionX * spacing + random.nextInt(room), regionZ * spacing + random.nextInt(room));
    }

    @Override public boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return m_227008_(state.getLevelSeed(), chunkX, chunkZ).equals(new ChunkPos(chunkX, chunkZ));
    }
}
