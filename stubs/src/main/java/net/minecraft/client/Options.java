package net.minecraft.client;

/** Stand-in for Minecraft 1.20.1. */
public class Options {
    public boolean f_92062_;
}
