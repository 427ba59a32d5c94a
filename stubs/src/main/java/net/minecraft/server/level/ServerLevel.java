package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;

/** Stand-in for Minecraft 1.20.1: a server level with its seed, registries, chunk source and structure starts. */
public class ServerLevel extends Level {
    private final long seed;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final StructureManager structureManager = new StructureManager();
    private final ServerChunkCache chunkSource;

    public ServerLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.seed = seed;
        chunkSource = new ServerChunkCache(seed);
    }

    public RegistryAccess m_9598_() { return registryAccess; }

    public StructureManager m_215010_() { return structureManager; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    public long m_7328_() { return seed; }
}
