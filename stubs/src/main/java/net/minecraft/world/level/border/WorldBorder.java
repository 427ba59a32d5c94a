package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft 1.20.1: the default border, 29,999,984 blocks from the centre. */
public class WorldBorder {
    private static final int RADIUS = 29_999_984;

    public boolean m_61937_(BlockPos pos) { return Math.abs(pos.m_123341_()) < RADIUS && Math.abs(pos.m_123343_()) < RADIUS; }
}
