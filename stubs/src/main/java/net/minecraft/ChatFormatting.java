package net.minecraft;

/** Stand-in for Minecraft 1.20.1: the chat colours the project uses. */
public enum ChatFormatting { GREEN, AQUA, YELLOW }
