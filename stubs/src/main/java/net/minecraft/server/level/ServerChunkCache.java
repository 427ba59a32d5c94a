package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/** Stand-in for Minecraft 1.20.1. */
public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator();
    private final ChunkGeneratorStructureState generatorState;

    ServerChunkCache(long seed) { generatorState = new ChunkGeneratorStructureState(seed); }

    public ChunkGenerator m_8481_() { return generator; }

    public ChunkGeneratorStructureState m_255415_() { return generatorState; }
}
