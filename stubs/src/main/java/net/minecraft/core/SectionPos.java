package net.minecraft.core;

import net.minecraft.world.level.chunk.ChunkAccess;

/** Stand-in for Minecraft 1.20.1: a 16-block cube, in section coordinates. */
public record SectionPos(int x, int y, int z) {
    public static SectionPos m_175562_(ChunkAccess chunk) { return new SectionPos(chunk.m_7697_().f_45578_, -4, chunk.m_7697_().f_45579_); }
}
