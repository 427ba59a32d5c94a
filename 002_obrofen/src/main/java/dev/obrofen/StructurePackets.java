/*
 * Defines the three messages of the structure search exchange and registers them on
 * RadarNetwork.CHANNEL. A client sends Request to start or cancel a search. The server answers
 * with Catalog, which lists the searchable structures and the radius cap, and with Status updates.
 * Requests are handed to StructureSearchManager.INSTANCE. The two client-side messages go to
 * replaceable receiver hooks, which ignore them until the client assigns them.
 */
package dev.obrofen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;

public final class StructurePackets {
    /**
     * Travels as its ordinal, which Status.decode checks against values().length, so the order of
     * these constants is part of the wire format.
     */
    public enum State { IDLE, SEARCHING, FOUND, NOT_FOUND, CANCELLED, UNAVAILABLE, DISABLED, COOLDOWN, BUSY, LIMIT, ERROR }
    /**
     * The defaults are no-op consumers, so a Catalog or Status that arrives before the client
     * installs its handler is dropped instead of failing.
     */
    public static Consumer<Catalog> catalogReceiver = value -> {};
    public static Consumer<Status> statusReceiver = value -> {};
    private StructurePackets() {}
    public record Request(boolean cancel, String structure, int radius) {
        /**
         * encode and decode must keep the same field order: cancel flag, structure id, radius. The
         * radius is not range-checked here because the manager clamps it.
         */
        public static void encode(Request p, FriendlyByteBuf b) { b.writeBoolean(p.cancel); b.m_130072_(p.structure, 256); b.m_130130_(p.radius); }
        public static Request decode(FriendlyByteBuf b) { return new Request(b.readBoolean(), b.m_130136_(256), b.m_130242_()); }
    }
    public record Catalog(boolean enabled, int maxRadius, List<String> available) {
        public static void encode(Catalog p, FriendlyByteBuf b) { b.writeBoolean(p.enabled); b.m_130130_(p.maxRadius); b.m_130130_(p.available.size()); p.available.forEach(s -> b.m_130072_(s, 256)); }
        /**
         * The count and max radius are validated before any string is read, so a count above 64
         * cannot drive the loop, and a radius outside MIN_RADIUS..HARD_MAX_RADIUS is refused. The
         * result list is unmodifiable.
         */
        public static Catalog decode(FriendlyByteBuf b) { boolean e = b.readBoolean(); int m = b.m_130242_(); int n = b.m_130242_(); if (n < 0 || n > 64 || m < SearchGeometry.MIN_RADIUS || m > SearchGeometry.HARD_MAX_RADIUS) throw new IllegalArgumentException("Invalid structure catalog"); var values = new ArrayList<String>(); for (int i = 0; i < n; i++) values.add(b.m_130136_(256)); return new Catalog(e, m, List.copyOf(values)); }
    }
    public record Status(State state, String structure, int radius, int checked, StructureRecord result) {
        public static void encode(Status p, FriendlyByteBuf b) { b.m_130130_(p.state.ordinal()); b.m_130072_(p.structure, 256); b.m_130130_(p.radius); b.m_130130_(p.checked); b.writeBoolean(p.result != null); if (p.result != null) p.result.write(b); }
        /**
         * Rejects a bad ordinal, a radius outside 0..HARD_MAX_RADIUS and a checked count above
         * 32768, which is the manager's MAX_STEPS. A result must be present exactly when the state
         * is FOUND: for example, FOUND without a record or NOT_FOUND with one throws.
         */
        public static Status decode(FriendlyByteBuf b) { int s = b.m_130242_(); if (s < 0 || s >= State.values().length) throw new IllegalArgumentException("Invalid structure status"); String id = b.m_130136_(256); int radius = b.m_130242_(); int checked = b.m_130242_(); if (radius < 0 || radius > SearchGeometry.HARD_MAX_RADIUS || checked < 0 || checked > 32768) throw new IllegalArgumentException("Invalid search limits"); StructureRecord result = b.readBoolean() ? StructureRecord.read(b) : null; if ((State.values()[s] == State.FOUND) != (result != null)) throw new IllegalArgumentException("Invalid search result"); return new Status(State.values()[s], id, radius, checked, result); }
    }
    public static void init() {
        // Runs on the main thread, where the manager's maps are also changed by ticks. A request
        // with no sending player is marked handled but ignored.
        RadarNetwork.CHANNEL.messageBuilder(Request.class, 1, NetworkDirection.PLAY_TO_SERVER).encoder(Request::encode).decoder(Request::decode).consumerMainThread((p, c) -> { ServerPlayer player = c.get().getSender(); if (player != null) StructureSearchManager.INSTANCE.request(player, p); c.get().setPacketHandled(true); }).add();
        RadarNetwork.CHANNEL.messageBuilder(Catalog.class, 2, NetworkDirection.PLAY_TO_CLIENT).encoder(Catalog::encode).decoder(Catalog::decode).consumerMainThread((p, c) -> { catalogReceiver.accept(p); c.get().setPacketHandled(true); }).add();
        RadarNetwork.CHANNEL.messageBuilder(Status.class, 3, NetworkDirection.PLAY_TO_CLIENT).encoder(Status::encode).decoder(Status::decode).consumerMainThread((p, c) -> { statusReceiver.accept(p); c.get().setPacketHandled(true); }).add();
    }
    public static void send(ServerPlayer player, Object packet) { RadarNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet); }
}
