package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/** Stand-in for Minecraft 1.20.1: where a structure may start. */
public abstract class StructurePlacement {
    /**
     * The chunk's corner at y 0, with no locate offset, unlike the game.
     */
    public BlockPos m_227039_(ChunkPos chunk) { return new BlockPos(chunk.f_45578_ << 4, 0, chunk.f_45579_ << 4); }

    public abstract boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ);
}
