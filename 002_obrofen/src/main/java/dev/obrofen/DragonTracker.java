/*
 * Tracks wild dragon entities on the server and syncs them to players through RadarNetwork.send.
 * join and leave keep the loaded map current and queue dragons seen for the first time. Each
 * end-of-tick pass snapshots the wild loaded dragons, diffs them against the published map, sends
 * a full list to new logins and deltas to everyone else, then commits. A server stop wipes all of
 * this state.
 */
package dev.obrofen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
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
    private final Map<UUID, LivingEntity> loaded = new HashMap<>();
    private final Map<UUID, DragonRecord> published = new HashMap<>();
    private final Set<UUID> pendingSpawn = new HashSet<>();
    private final Set<UUID> pendingDiscovery = new HashSet<>();
    private final Set<UUID> newPlayers = new HashSet<>();
    private int ticks;
    /**
     * Persistent flag that marks a dragon as already queued, so a later reload of the same dragon
     * does not alert again.
     */
    private static final String SEEN = "obrofen_observed_v1";

    /**
     * Caches, per class, the namespaces whose base class appears anywhere in its superclass chain.
     * A SAINTS_BASE subclass yields {saintsdragons}.
     */
    private static final ClassValue<Set<String>> DRAGON_MODS = new ClassValue<>() {
        @Override
        protected Set<String> computeValue(Class<?> type) {
            Set<String> mods = new HashSet<>();
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (String mod : DragonCatalog.SPECIES.keySet()) {
                    if (DragonCatalog.matchesBase(mod, c.getName())) mods.add(mod);
                }
            }
            return Set.copyOf(mods);
        }
    };

    /**
     * The registry namespace must be one that the class hierarchy matched. This rejects an entity
     * registered under one mod but built on the other mod's base.
     */
    public static boolean isDragon(Entity e) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        return e instanceof LivingEntity && id != null && DRAGON_MODS.get(e.getClass()).contains(id.m_135827_());
    }

    /**
     * A non-tamable entity passes only when its class is exactly MOSSBACK.
     */
    public static boolean wild(LivingEntity e) {
        if (!e.m_6084_() || e.m_213877_()) return false;
        if (e instanceof TamableAnimal t)
            return !t.m_21824_() && t.m_21805_() == null;
        // Mossback is not tamable, so it always counts as wild
        return e.getClass().getName().equals(DragonCatalog.MOSSBACK);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void join(EntityJoinLevelEvent event) {
        if(!event.getLevel().f_46443_&&isDragon(event.getEntity())){
        LivingEntity e=(LivingEntity)event.getEntity();loaded.put(e.m_20148_(),e);
        // A dragon without the flag is queued once: as discovered if it was loaded from disk,
        // otherwise as spawned.
        if(!e.getPersistentData().m_128471_(SEEN))(event.loadedFromDisk()?pendingDiscovery:pendingSpawn).add(e.m_20148_());
        e.getPersistentData().m_128379_(SEEN,true);
        }
    }
    /**
     * The two-argument remove leaves in place a newer instance with the same UUID that has already
     * joined.
     */
    @SubscribeEvent public void leave(EntityLeaveLevelEvent event){if(!event.getLevel().f_46443_)loaded.remove(event.getEntity().m_20148_(),event.getEntity());}
    @SubscribeEvent public void login(PlayerEvent.PlayerLoggedInEvent event){newPlayers.add(event.getEntity().m_20148_());}
    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent event){newPlayers.remove(event.getEntity().m_20148_());}
    @SubscribeEvent public void stopped(ServerStoppedEvent event){loaded.clear();published.clear();pendingSpawn.clear();pendingDiscovery.clear();newPlayers.clear();ticks=0;}

    @SubscribeEvent public void tick(TickEvent.ServerTickEvent event){
        // A record is sent when it was never published, was queued this tick, or differs on a
        // tenth tick. At ticks 20 a moved dragon is resent; at ticks 21 it waits. Published ids
        // missing from the snapshot become removals.
        if(event.phase!=TickEvent.Phase.END)return;ticks++;Map<UUID,DragonRecord>now=new HashMap<>();Set<UUID>spawned=new HashSet<>(),discovered=new HashSet<>();List<DragonRecord>changed=new ArrayList<>();List<UUID>removed=new ArrayList<>();
        // already published records are only compared every 10 ticks
        for(LivingEntity e:loaded.values()){if(!wild(e))continue;DragonRecord r=DragonRecord.of(e);now.put(r.uuid(),r);boolean isSpawn=pendingSpawn.contains(r.uuid());if(isSpawn)spawned.add(r.uuid());boolean isDiscovery=pendingDiscovery.contains(r.uuid());if(isDiscovery)discovered.add(r.uuid());DragonRecord old=published.get(r.uuid());if(old==null||isSpawn||isDiscovery||(ticks%10==0&&!old.equals(r)))changed.add(r);}
        for(UUID id:published.keySet())if(!now.containsKey(id))removed.add(id);
        // newPlayers.remove returns true once per login, which gives that player a reset with the
        // whole snapshot. Other players get a delta only when it is non-empty.
        for(ServerPlayer p:event.getServer().m_6846_().m_11314_())
            if(newPlayers.remove(p.m_20148_()))RadarNetwork.send(p,true,now.values(),List.of(),spawned,discovered);
            else if(!changed.isEmpty()||!removed.isEmpty())RadarNetwork.send(p,false,changed,removed,spawned,discovered);
        // Pending ids are cleared even when their dragon was not wild this tick, so that dragon
        // never gets a notice.
        removed.forEach(published::remove);changed.forEach(r->published.put(r.uuid(),r));pendingSpawn.clear();pendingDiscovery.clear();
    }
}
