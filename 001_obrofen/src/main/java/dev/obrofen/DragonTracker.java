/*
 * Keeps the server's set of loaded dragon entities and, at the end of each tick, sends clients
 * what changed among the wild ones. Join and leave events maintain the loaded map, and join also
 * flags a dragon's first sighting as a spawn or a discovery for the next tick. Each tick turns
 * wild dragons into records, compares them with the last published ones, and sends a full snapshot
 * to newly logged-in players and a delta to everyone else. All handlers share one instance's
 * state, which the server-stopped handler resets.
 */
package dev.obrofen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class DragonTracker {
    /**
     * Every dragon currently in a server level, by UUID, whether wild or not.
     */
    private final Map<UUID, LivingEntity> loaded = new HashMap<>();
    /**
     * Last record sent for each dragon; deltas are computed against it.
     */
    private final Map<UUID, DragonRecord> published = new HashMap<>();
    /**
     * First sightings since the previous tick end; both sets are cleared every tick, so a dragon
     * that is not wild at that tick end loses its flag.
     */
    private final Set<UUID> pendingSpawn = new HashSet<>();
    private final Set<UUID> pendingDiscovery = new HashSet<>();
    private final Set<UUID> newPlayers = new HashSet<>();
    private int ticks;
    /**
     * Kept in entity persistent data, so the flag survives saving and reloading.
     */
    private static final String SEEN = "obrofen_observed_v1";
    // Cached per class: whether the class descends from one of the dragon base classes, matched by name
    private static final ClassValue<Boolean> DRAGON = new ClassValue<>() {
        @Override protected Boolean computeValue(Class<?> type) {
            for (Class<?> c = type; c != null; c = c.getSuperclass())
                if (c.getName().equals("com.leon.saintsdragons.server.entity.base.DragonEntity")
                        || c.getName().equals("com.leon.saintsdragons.server.entity.dragons.Mossback")) return true;
            return false;
        }
    };

    /**
     * A null registry key fails the check instead of throwing, and the cached ancestry test runs
     * last.
     */
    public static boolean isDragon(Entity e) {
        var id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        return e instanceof LivingEntity
                && id != null
                && id.m_135827_().equals("saintsdragons")
                && DRAGON.get(e.getClass());
    }

    /**
     * For a TamableAnimal the result comes from two of its own checks; any other class counts only
     * if its exact name is Mossback, so a subclass does not.
     */
    public static boolean wild(LivingEntity e) {
        if (!e.m_6084_() || e.m_213877_()) return false;
        return e instanceof TamableAnimal t
                ? !t.m_21824_() && t.m_21805_() == null
                : e.getClass().getName().equals("com.leon.saintsdragons.server.entity.dragons.Mossback");
    }

    /**
     * Lowest priority, and canceled events are not delivered, so joins canceled by other listeners
     * are never tracked.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void join(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !isDragon(event.getEntity())) return;
        var e = (LivingEntity) event.getEntity();
        loaded.put(e.m_20148_(), e);
        // First sighting: loaded from disk counts as a discovery, otherwise as a fresh spawn
        if (!e.getPersistentData().m_128471_(SEEN)) (event.loadedFromDisk() ? pendingDiscovery : pendingSpawn).add(e.m_20148_());
        // Set on every join, so the same entity never becomes pending twice.
        e.getPersistentData().m_128379_(SEEN, true);
    }

    @SubscribeEvent
    public void leave(EntityLeaveLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        // The two-argument remove drops the entry only if it still maps to this instance, so a
        // stale leave cannot evict a newer entity with the same UUID.
        loaded.remove(event.getEntity().m_20148_(), event.getEntity());
    }

    @SubscribeEvent
    public void login(PlayerEvent.PlayerLoggedInEvent event) {
        newPlayers.add(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        newPlayers.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void stopped(ServerStoppedEvent event) {
        loaded.clear();
        published.clear();
        pendingSpawn.clear();
        pendingDiscovery.clear();
        newPlayers.clear();
        ticks = 0;
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ticks++;
        var now = new HashMap<UUID, DragonRecord>();
        var spawned = new HashSet<UUID>();
        var discovered = new HashSet<UUID>();
        var changed = new ArrayList<DragonRecord>();
        var removed = new ArrayList<UUID>();
        for (var e : loaded.values()) {
            if (!wild(e)) continue;
            var r = DragonRecord.of(e);
            now.put(r.uuid(), r);
            if (pendingSpawn.contains(r.uuid())) spawned.add(r.uuid());
            if (pendingDiscovery.contains(r.uuid())) discovered.add(r.uuid());
            // Example: a dragon published at x 10 moves to x 11 at tick 13; published keeps the
            // old record, so the move goes out at tick 20.
            var old = published.get(r.uuid());
            // Movement updates for already published dragons are only sent every 10 ticks
            if (old == null || spawned.contains(r.uuid()) || discovered.contains(r.uuid())
                    || ticks % 10 == 0 && !old.equals(r)) changed.add(r);
        }
        // Published dragons absent from now have either unloaded or stopped being wild.
        for (var id : published.keySet()) if (!now.containsKey(id)) removed.add(id);
        for (var p : event.getServer().m_6846_().m_11314_()) {
            // remove both tests and clears, so a new player gets one full snapshot with reset set
            // and no delta in the same tick.
            if (newPlayers.remove(p.m_20148_()))
                RadarNetwork.send(p, true, now.values(), List.of(), spawned, discovered);
            else if (!changed.isEmpty() || !removed.isEmpty())
                RadarNetwork.send(p, false, changed, removed, spawned, discovered);
        }
        // published changes only after every player has been sent, so all players receive the same
        // diff.
        removed.forEach(published::remove);
        changed.forEach(r -> published.put(r.uuid(), r));
        pendingSpawn.clear();
        pendingDiscovery.clear();
    }
}
