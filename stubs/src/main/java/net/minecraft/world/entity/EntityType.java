package net.minecraft.world.entity;

/** Stand-in for Minecraft 1.20.1: the host registers each type under its id. */
public class EntityType<T extends Entity> {
}
