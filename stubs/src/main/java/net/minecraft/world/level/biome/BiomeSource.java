package net.minecraft.world.level.biome;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft 1.20.1: the host adds the biomes the level can have. */
public class BiomeSource {
    private final Set<Holder<Biome>> biomes = new HashSet<>();

    public Set<Holder<Biome>> m_207840_() { return biomes; }
}
