/*
 * Fixed table of structure IDs with the dragon types each can hold, used to decide whether a
 * structure is worth searching under the user's filters. Lookups scan the list in order and return
 * null or false for an unknown ID.
 */
package dev.obrofen;

import java.util.List;
import java.util.Set;

/** Known structure IDs and the dragon types found in them. */
public final class StructureCatalog {
    public record Entry(String id, List<String> dragons) {}

    public static final List<Entry> ENTRIES = List.of(
        new Entry("saintsdragons:ignivorus_roost", List.of("saintsdragons:ignivorus")),
        new Entry("saintsdragons:varasuchus_roost", List.of("saintsdragons:varasuchus")),
        berk("ss_cave_nest"), berk("ss_ice_nest"), berk("ss_jungle_nest"), berk("ss_taiga_nest"));

    private StructureCatalog() {}

    private static Entry berk(String name) {
        // Every entry built here lists the same two dragon types, so filtering out both hides all
        // four nests.
        return new Entry("dragonsofberk:" + name, List.of("dragonsofberk:speed_stinger", "dragonsofberk:speed_stinger_leader"));
    }

    public static Entry find(String id) { return ENTRIES.stream().filter(e -> e.id().equals(id)).findFirst().orElse(null); }

    public static boolean accepted(String id, Set<String> excluded, Set<String> disabledMods) {
        Entry entry = find(id);
        // True when at least one listed dragon type passes the filters; an unknown ID counts as
        // not accepted.
        return entry != null && entry.dragons().stream().anyMatch(type -> DragonCatalog.accepts(type, excluded, disabledMods));
    }
}
