package net.minecraftforge.eventbus.api;

/** Stand-in for Forge 47: handlers run from HIGHEST to LOWEST. */
public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
