package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;

/** Stand-in for Minecraft 1.20.1: a structure, known by the biomes it may start in. */
public class Structure {
    private final HolderSet<Biome> biomes;

    public Structure(HolderSet<Biome> biomes) { this.biomes = biomes; }

    public HolderSet<Biome> m_226559_() { return biomes; }
}
