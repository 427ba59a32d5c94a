package net.minecraft.world.level.biome;

/** Stand-in for Minecraft 1.20.1. */
public class Biome {
}
