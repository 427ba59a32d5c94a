package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** Stand-in for Forge 47: the host registers the entity types under their ids. */
public final class ForgeRegistries {
    /**
     * Starts empty and takes registrations at any time, unlike Forge's registry, which holds the
     * vanilla types and freezes.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new Entries<>();

    private ForgeRegistries() {}

    private static final class Entries<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> values = new HashMap<>();
        private final Map<V, ResourceLocation> keys = new HashMap<>();

        @Override public void register(ResourceLocation key, V value) {
            values.put(key, value);
            keys.put(value, key);
        }

        @Override public V getValue(ResourceLocation key) { return values.get(key); }

        @Override public ResourceLocation getKey(V value) { return keys.get(value); }

        @Override public boolean containsKey(ResourceLocation key) { return values.containsKey(key); }
    }
}
