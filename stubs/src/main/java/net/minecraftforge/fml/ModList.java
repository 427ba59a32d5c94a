package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Forge 47. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Host: the ids of the loaded mods, which the host fills. */
    public Set<String> loadedMods() { return loaded; }
}
