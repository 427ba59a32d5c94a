package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

/** Stand-in for Minecraft 1.20.1. */
public interface HolderSet<T> {
    Stream<Holder<T>> m_203614_();

    /** Host: a set of the given holders. */
    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return List.of(holders)::stream; }
}
