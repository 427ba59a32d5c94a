package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft 1.20.1. */
public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    /**
     * Halves min plus max, so 0..15 gives 7 where Minecraft's gives 8.
     */
    public BlockPos m_162394_() { return new BlockPos((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }
}
