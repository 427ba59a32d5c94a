package net.minecraft.util;

/** Stand-in for Minecraft 1.20.1. */
public final class Mth {
    private Mth() {}

    public static int m_14107_(double value) { return (int) Math.floor(value); }
}
