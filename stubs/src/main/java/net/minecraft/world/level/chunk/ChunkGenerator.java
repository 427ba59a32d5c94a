package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;

/** Stand-in for Minecraft 1.20.1. */
public class ChunkGenerator {
    private final BiomeSource biomeSource = new BiomeSource();

    public BiomeSource m_62218_() { return biomeSource; }
}
