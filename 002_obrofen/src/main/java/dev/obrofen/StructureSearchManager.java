/*
 * Runs structure searches on the server as incremental jobs, with at most one job per player.
 * request validates a client Request and stores a Job keyed by the player's UUID. The end-of-tick
 * handler then advances jobs round-robin under a step count and a 4 ms wall-clock budget. Each Job
 * walks spiral rings of placement cells per RegionSearch, marks a promising chunk as pending, and
 * confirms it on a later step by loading that chunk. Player, reload and stop events cancel jobs,
 * resend the catalog or reset the shared tick counter and cooldown map.
 */
package dev.obrofen;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class StructureSearchManager {
    public static final StructureSearchManager INSTANCE = new StructureSearchManager();
    /**
     * Candidate cap per job. It equals the checked limit that Status.decode accepts.
     */
    private static final int MAX_STEPS = 32768;
    /**
     * Job age limit in counted ticks: 6000 is five minutes at the 20 ticks per second used for the
     * cooldown.
     */
    private static final int MAX_TICKS = 6000;
    /**
     * Insertion order keeps the per-tick snapshot in start order, so the round-robin order is
     * stable.
     */
    private final Map<UUID, Job> jobs = new LinkedHashMap<>();
    /**
     * Tick of each player's last started job. Rejected requests do not update it, so they never
     * extend the cooldown.
     */
    private final Map<UUID, Long> lastRequest = new HashMap<>();
    /**
     * Counts END-phase server ticks, including ticks with no jobs, so cooldowns and age limits
     * keep advancing.
     */
    private long tick;
    /**
     * Kept across ticks so the next tick resumes where the last one stopped. floorMod keeps the
     * index valid even after overflow.
     */
    private int turn;
    private StructureSearchManager() {}

    /**
     * Looks up the structure holder by id, returning null when the Optional from the lookup is
     * empty.
     */
    private Holder<Structure> holder(ServerLevel level, String id) {
        return level.m_9598_().m_175515_(Registries.f_256944_).m_203636_(ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(id))).orElse(null);
    }

    /**
     * Gives an empty list for a null holder, when the level check on m_215010_ fails, or when none
     * of the structure's biomes is in the generator's biome set. Only random-spread placements are
     * kept, so a structure with no other placement type counts as unavailable.
     */
    private List<RandomSpreadStructurePlacement> placements(ServerLevel level, Holder<Structure> structure) {
        if (structure == null || !level.m_215010_().m_220467_()) return List.of();
        Set<Holder<Biome>> biomes = level.m_7726_().m_8481_().m_62218_().m_207840_();
        if (structure.m_203334_().m_226559_().m_203614_().noneMatch(biomes::contains)) return List.of();
        return level.m_7726_().m_255415_().m_255260_(structure).stream()
                .filter(RandomSpreadStructurePlacement.class::isInstance).map(RandomSpreadStructurePlacement.class::cast).toList();
    }

    private void catalog(ServerPlayer player) {
        var ids = new ArrayList<String>();
        // When searching is disabled, the list stays empty but the packet is still sent so the
        // client learns the flag.
        if (StructureSearchConfig.ENABLED.get()) for (var entry : StructureCatalog.ENTRIES) if (!placements(player.m_284548_(), holder(player.m_284548_(), entry.id())).isEmpty()) ids.add(entry.id());
        StructurePackets.send(player, new StructurePackets.Catalog(StructureSearchConfig.ENABLED.get(), StructureSearchConfig.MAX_RADIUS.get(), List.copyOf(ids)));
    }

    /**
     * Checks run in a fixed order: cancel, unknown id, disabled, own job running, cooldown,
     * server-wide cap, then placements. With the default 10 seconds, a request at tick 1100 after
     * a start at tick 1000 gives 100 < 200 and is answered COOLDOWN.
     */
    public void request(ServerPlayer player, StructurePackets.Request p) {
        UUID id = player.m_20148_();
        // Cancelling skips every other check. Without a running job, nothing is sent.
        if (p.cancel()) { var job = jobs.remove(id); if (job != null) send(player, job, StructurePackets.State.CANCELLED, null); return; }
        // Ids outside StructureCatalog get no reply.
        if (StructureCatalog.find(p.structure()) == null) return;
        int radius = SearchGeometry.clampRadius(p.radius(), StructureSearchConfig.MAX_RADIUS.get());
        if (!StructureSearchConfig.ENABLED.get()) { reject(player, p.structure(), radius, StructurePackets.State.DISABLED); return; }
        if (jobs.containsKey(id)) { reject(player, p.structure(), radius, StructurePackets.State.BUSY); return; }
        // The Long.MIN_VALUE / 2 default keeps now - last from overflowing for a player's first
        // request.
        long last = lastRequest.getOrDefault(id, Long.MIN_VALUE / 2), now = tick;
        if (now - last < StructureSearchConfig.COOLDOWN_SECONDS.get() * 20L) { reject(player, p.structure(), radius, StructurePackets.State.COOLDOWN); return; }
        if (jobs.size() >= StructureSearchConfig.MAX_JOBS.get()) { reject(player, p.structure(), radius, StructurePackets.State.BUSY); return; }
        // Failures from the registry lookup or job setup are logged and reported as ERROR instead
        // of propagating into packet handling.
        try {
            var level = player.m_284548_(); var structure = holder(level, p.structure()); var placements = placements(level, structure);
            if (placements.isEmpty()) { reject(player, p.structure(), radius, StructurePackets.State.UNAVAILABLE); return; }
            // The origin is fixed at the player's position when the request arrives, so later
            // movement does not shift the search.
            var job = new Job(id, level, player.m_20183_(), p.structure(), structure, radius, now, placements); jobs.put(id, job); lastRequest.put(id, now); send(player, job, StructurePackets.State.SEARCHING, null);
        } catch (RuntimeException ex) { LogUtils.getLogger().error("Could not start Dragon Radar structure search for {}", p.structure(), ex); reject(player, p.structure(), radius, StructurePackets.State.ERROR); }
    }

    /**
     * Uses checked 0 and no result, which matches the decoder rule that only FOUND carries a
     * record.
     */
    private void reject(ServerPlayer player, String id, int radius, StructurePackets.State state) { StructurePackets.send(player, new StructurePackets.Status(state, id, radius, 0, null)); }
    private void send(ServerPlayer player, Job job, StructurePackets.State state, StructureRecord result) { StructurePackets.send(player, new StructurePackets.Status(state, job.id, job.radius, job.checked, result)); }

    @SubscribeEvent public void login(PlayerEvent.PlayerLoggedInEvent e) { if (e.getEntity() instanceof ServerPlayer p) catalog(p); }
    /**
     * The job is bound to the old level, so it is cancelled, and the catalog is resent because
     * availability is computed per level.
     */
    @SubscribeEvent public void dimension(PlayerEvent.PlayerChangedDimensionEvent e) { if (e.getEntity() instanceof ServerPlayer p) { var job = jobs.remove(p.m_20148_()); if (job != null) send(p, job, StructurePackets.State.CANCELLED, null); catalog(p); } }
    @SubscribeEvent public void respawn(PlayerEvent.PlayerRespawnEvent e) { if (e.getEntity() instanceof ServerPlayer p) catalog(p); }
    /**
     * Removes the job without a message, and also clears the cooldown record for that player.
     */
    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent e) { jobs.remove(e.getEntity().m_20148_()); lastRequest.remove(e.getEntity().m_20148_()); }
    /**
     * Acts only when the event names no single player. Every listed player's job is cancelled,
     * because it holds holders and placements resolved before the sync, and each player then gets
     * a fresh catalog.
     */
    @SubscribeEvent public void reload(OnDatapackSyncEvent e) { if (e.getPlayer() != null) return; for (var p : e.getPlayerList().m_11314_()) { var job = jobs.remove(p.m_20148_()); if (job != null) send(p, job, StructurePackets.State.CANCELLED, null); catalog(p); } }
    /**
     * Resets the counter and clears lastRequest together, since stored ticks would be meaningless
     * against a counter restarting at 0.
     */
    @SubscribeEvent public void stopped(ServerStoppedEvent e) { jobs.clear(); lastRequest.clear(); tick = 0; turn = 0; }

    @SubscribeEvent public void tick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return; tick++; if (jobs.isEmpty()) return;
        // The loop walks a snapshot, so removals from jobs do not disturb it. A finished job's
        // slot is skipped by the containsKey check but still uses a step: with 8 steps and 3 jobs
        // starting at turn 0, the indices are 0,1,2,0,1,2,0,1, and the next tick starts at index
        // 2.
        var active = new ArrayList<>(jobs.values());
        // At most one structure-start chunk is loaded per tick, across all jobs.
        long budget = System.nanoTime() + 4_000_000L; boolean generated = false; int steps = StructureSearchConfig.STEPS_PER_TICK.get();
        for (int n = 0; n < steps && !active.isEmpty(); n++) {
            Job job = active.get(Math.floorMod(turn++, active.size()));
            if (!jobs.containsKey(job.player)) continue;
            ServerPlayer player = e.getServer().m_6846_().m_11259_(job.player);
            // The job is dropped silently because there is no player to notify.
            if (player == null) { jobs.remove(job.player); continue; }
            // Terminal causes are tested in priority order. Age is checked before a pending
            // verification, while the step cap is checked after it, so a candidate found on the
            // last allowed step is still verified.
            StructurePackets.State terminal = null; StructureRecord result = null;
            try {
                if (!StructureSearchConfig.ENABLED.get()) terminal = StructurePackets.State.DISABLED;
                else if (player.m_284548_() != job.level) terminal = StructurePackets.State.CANCELLED;
                else if (tick - job.started > MAX_TICKS) terminal = StructurePackets.State.LIMIT;
                else if (job.pending != null) { if (!generated) { generated = true; result = job.verifyPending(); if (result != null) terminal = StructurePackets.State.FOUND; } }
                else if (job.checked >= MAX_STEPS) terminal = StructurePackets.State.LIMIT;
                else if (!job.advance()) terminal = StructurePackets.State.NOT_FOUND;
            } catch (RuntimeException ex) { LogUtils.getLogger().error("Dragon Radar structure search failed for {}", job.id, ex); terminal = StructurePackets.State.ERROR; }
            // The job is removed before its final Status is sent, so the same tick cannot report
            // it twice.
            if (terminal != null) { jobs.remove(job.player); send(player, job, terminal, result); }
            else if (tick - job.lastProgress >= 20L) { job.lastProgress = tick; send(player, job, StructurePackets.State.SEARCHING, null); }
            if (System.nanoTime() >= budget) break;
        }
    }

    /**
     * Walks one placement's grid of cells, each m_205003_ chunks wide, spiralling out from the
     * cell that holds the origin. For example, block x -40 is chunk -3, which with a cell width of
     * 32 gives floorDiv(-3, 32) = -1.
     */
    private static final class RegionSearch {
        final RandomSpreadStructurePlacement placement; final SearchGeometry.Spiral cells; final int regionX, regionZ;
        RegionSearch(RandomSpreadStructurePlacement placement, BlockPos origin, int radius) {
            this.placement = placement; regionX = Math.floorDiv(origin.m_123341_() >> 4, placement.m_205003_()); regionZ = Math.floorDiv(origin.m_123343_() >> 4, placement.m_205003_());
            cells = new SearchGeometry.Spiral(SearchGeometry.rings(radius, placement.m_205003_()));
        }
        /**
         * Adds the spiral offset to the origin cell and scales it back to chunk units, then
         * m_227008_ picks the candidate chunk from the level seed. multiplyExact throws on
         * overflow instead of wrapping.
         */
        ChunkPos next(long seed) { var cell = cells.next(); int x = Math.multiplyExact(regionX + cell.x(), placement.m_205003_()), z = Math.multiplyExact(regionZ + cell.z(), placement.m_205003_()); return placement.m_227008_(seed, x, z); }
    }

    /**
     * seen holds the packed positions of chunks already passed to the structure check, so a chunk
     * produced by several placements is checked once. pending holds at most one chunk awaiting
     * verification.
     */
    private static final class Job {
        final UUID player; final ServerLevel level; final BlockPos origin; final String id; final Holder<Structure> structure;
        final int radius; final long started; final List<RegionSearch> regions; final Set<Long> seen = new HashSet<>();
        int checked, cursor; long lastProgress; ChunkPos pending;
        Job(UUID player, ServerLevel level, BlockPos origin, String id, Holder<Structure> structure, int radius, long tick, List<RandomSpreadStructurePlacement> placements) {
            this.player = player; this.level = level; this.origin = origin.m_7949_(); this.id = id; this.structure = structure; this.radius = radius; started = tick; lastProgress = tick;
            // Kept mutable because advance removes exhausted regions.
            regions = new ArrayList<>(placements.stream().map(p -> new RegionSearch(p, origin, radius)).toList());
        }
        boolean advance() {
            // Exhausted regions are removed before the cursor is applied, so the modulo always
            // targets a region that still has cells.
            regions.removeIf(r -> !r.cells.hasNext());
            if (regions.isEmpty()) return false;
            // Each call counts one candidate, even when the filters below reject it.
            var region = regions.get(Math.floorMod(cursor++, regions.size())); var chunk = region.next(level.m_7328_()); checked++;
            var center = region.placement.m_227039_(chunk);
            // A candidate is skipped when its placement centre is outside the radius or fails the
            // level's m_6857_ check. Returning true keeps the job going.
            if (!SearchGeometry.within(origin.m_123341_(), origin.m_123343_(), center.m_123341_(), center.m_123343_(), radius) || !level.m_6857_().m_61937_(center)) return true;
            // seen.add runs only after the placement check passes, because of short-circuiting.
            if (!region.placement.m_255071_(level.m_7726_().m_255415_(), chunk.f_45578_, chunk.f_45579_) || !seen.add(chunk.m_45588_())) return true;
            // Any result other than START_NOT_PRESENT, including one that needs the chunk loaded,
            // becomes pending for verifyPending.
            if (level.m_215010_().m_220473_(chunk, structure.m_203334_(), false) != StructureCheckResult.START_NOT_PRESENT) pending = chunk;
            return true;
        }
        StructureRecord verifyPending() {
            // pending is cleared first, so a throw or a miss never retries the same chunk.
            var chunk = pending; pending = null;
            // The chunk load here is the costly step, which the tick loop limits to one per tick
            // across all jobs.
            ChunkAccess access = level.m_46819_(chunk.f_45578_, chunk.f_45579_, ChunkStatus.f_62315_); StructureStart start = level.m_215010_().m_220512_(SectionPos.m_175562_(access), structure.m_203334_(), access);
            if (start == null || !start.m_73603_()) return null;
            var center = start.m_73601_().m_162394_();
            // The bounding-box centre is tested again because it can differ from the placement
            // centre checked in advance.
            if (!SearchGeometry.within(origin.m_123341_(), origin.m_123343_(), center.m_123341_(), center.m_123343_(), radius) || !level.m_6857_().m_61937_(center)) return null;
            // Reports the centre of the box, including its y, together with the level's dimension
            // id.
            return new StructureRecord(id, level.m_46472_().m_135782_().toString(), center.m_123341_(), center.m_123342_(), center.m_123343_());
        }
    }
}
