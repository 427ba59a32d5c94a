package net.minecraft.world.level.levelgen.structure;

/** Stand-in for Minecraft 1.20.1. */
public enum StructureCheckResult { START_PRESENT, START_NOT_PRESENT }
