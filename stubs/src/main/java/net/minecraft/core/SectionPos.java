package net.minecraft.core;

import net.minecraft.world.level.chunk.ChunkAccess;

/** Stand-in for Minecraft 1.20.1: the starts are read from the chunk itself, so the section holds nothing. */
public class SectionPos {
    public static SectionPos m_175562_(ChunkAccess chunk) { return new SectionPos(); }
}
