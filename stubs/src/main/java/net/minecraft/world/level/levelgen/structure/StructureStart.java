package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

/** Stand-in for Minecraft 1.20.1: a structure started at a chunk, with its bounds (null: no pieces). */
public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final BoundingBox box;

    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox box) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.box = box;
    }

    public Structure getStructure() { return structure; }

    public ChunkPos getChunkPos() { return chunkPos; }

    public boolean m_73603_() { return box != null; }

    public BoundingBox m_73601_() { return box; }
}
