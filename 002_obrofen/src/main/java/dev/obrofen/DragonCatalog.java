/*
 * Holds the supported mod namespaces, their species paths and the class names that mark their
 * dragon entities. Helpers over "namespace:path" type ids split an id, check it against SPECIES
 * and the user's exclusions, match base classes and pick display values per namespace.
 */
package dev.obrofen;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DragonCatalog {
    public static final String SAINTS = "saintsdragons";
    public static final String BERK = "dragonsofberk";
    public static final String SAINTS_BASE = "com.leon.saintsdragons.server.entity.base.DragonEntity";
    public static final String BERK_BASE = "com.Akeltroll.dragonsofberk.entity.base.dragon.ADragonBase";
    public static final String MOSSBACK = "com.leon.saintsdragons.server.entity.dragons.Mossback";
    public static final Map<String, List<String>> SPECIES = Map.of(
        SAINTS, List.of("raevyx", "ignivorus", "stegonaut", "cindervane", "varasuchus", "volitans", "nulljaw", "atroxiia", "mossback"),
        BERK, List.of("night_fury", "night_light", "light_fury", "triple_stryke", "deadly_nadder", "gronckle", "monstrous_nightmare", "zippleback", "terrible_terror", "speed_stinger", "speed_stinger_leader", "stinger", "skrill", "stormcutter"));

    private DragonCatalog() {}

    /**
     * Splits at the first colon, so "mod:a:b" gives "mod". Without a colon the namespace is empty,
     * and supported() rejects it because SPECIES has no such key.
     */
    public static String namespace(String type) {
        int colon = type.indexOf(':');
        return colon < 0 ? "" : type.substring(0, colon);
    }

    public static boolean supported(String namespace) {
        return SPECIES.containsKey(namespace);
    }

    /**
     * Compares exact class names only, so callers must walk the superclass chain themselves. For
     * SAINTS the MOSSBACK class also counts as a base.
     */
    public static boolean matchesBase(String namespace, String className) {
        return (SAINTS.equals(namespace) && (SAINTS_BASE.equals(className) || MOSSBACK.equals(className)))
            || (BERK.equals(namespace) && BERK_BASE.equals(className));
    }

    /**
     * excluded holds whole type ids, while disabledMods holds namespaces.
     */
    public static boolean accepts(String type, Set<String> excluded, Set<String> disabledMods) {
        String mod = namespace(type);
        return supported(mod) && !disabledMods.contains(mod) && !excluded.contains(type);
    }

    public static String modName(String namespace) {
        return SAINTS.equals(namespace) ? "Saint's Dragons" : BERK.equals(namespace) ? "Dragons of Berk" : namespace;
    }

    /**
     * Only BERK types get the first value; every other namespace shares the second.
     */
    public static int color(String type) {
        return BERK.equals(namespace(type)) ? 0xFF75BFFF : 0xFF67E5AC;
    }
}
