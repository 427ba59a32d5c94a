package net.minecraft.util;

/** Stand-in for Minecraft 1.20.1: one line of text as the font split it. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Host: the characters of the line. */
    String text();
}
