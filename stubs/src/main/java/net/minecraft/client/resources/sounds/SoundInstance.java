package net.minecraft.client.resources.sounds;

/** Stand-in for Minecraft 1.20.1. */
public interface SoundInstance {
}
