package net.minecraft.world.level.chunk;

/** Stand-in for Minecraft 1.20.1. */
public class ChunkStatus {
    public static final ChunkStatus f_62315_ = new ChunkStatus();
}
