package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft 1.20.1: values by key, each behind one holder. */
public class Registry<T> {
    private final Map<ResourceKey<T>, Holder<T>> holders = new HashMap<>();

    public Optional<Holder<T>> m_203636_(ResourceKey<T> key) { return Optional.ofNullable(holders.get(key)); }

    /** Host: registers a value and returns its holder. */
    public Holder<T> register(ResourceKey<T> key, T value) {
        Holder<T> holder = Holder.m_205709_(value);
        holders.put(key, holder);
        return holder;
    }
}
