/*
 * Carries radar state from the server to a single client over a versioned channel. send slices the
 * records and removals into batches of at most 256, builds one Update for each batch, and the
 * channel encodes it. On the client, decode rebuilds the Update, and the handler registered by
 * init passes it to the replaceable receiver. init registers the Update message, so it has to run
 * before send is used.
 */
package dev.obrofen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class RadarNetwork {
    /**
     * Both the client and server acceptance checks compare against this string, so a peer that
     * reports any other version, or none, is refused the channel.
     */
    private static final String VERSION = "1";
    /**
     * Starts as a no-op, so updates that arrive before a consumer is assigned are dropped;
     * assigning a new consumer replaces the old one.
     */
    public static Consumer<Update> receiver = update -> {};
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("obrofen", "radar"), () -> VERSION,
            version -> VERSION.equals(version), version -> VERSION.equals(version));

    /**
     * As built by send, spawned and discovered hold only UUIDs of records in the same packet.
     */
    public record Update(boolean reset, List<DragonRecord> records, List<UUID> removed,
                         List<UUID> spawned, List<UUID> discovered) {
        /**
         * Field order here must mirror decode exactly: the flag, then for each list a count
         * followed by its entries. Changing one side without the other breaks every packet.
         */
        public static void encode(Update u, FriendlyByteBuf b) {
            b.writeBoolean(u.reset);
            b.m_130130_(u.records.size());
            u.records.forEach(r -> r.write(b));
            b.m_130130_(u.removed.size()); u.removed.forEach(b::m_130077_);
            b.m_130130_(u.spawned.size()); u.spawned.forEach(b::m_130077_);
            b.m_130130_(u.discovered.size()); u.discovered.forEach(b::m_130077_);
        }

        // Reads a list length and rejects anything outside a single batch
        private static int size(FriendlyByteBuf b) {
            int n = b.m_130242_();
            // 256 matches the batch size send uses, so send never writes a larger count. Throwing
            // here stops decoding before a huge list is allocated.
            if (n < 0 || n > 256) throw new IllegalArgumentException("Invalid radar batch");
            return n;
        }

        public static Update decode(FriendlyByteBuf b) {
            boolean reset = b.readBoolean();
            List<DragonRecord> records = new ArrayList<>();
            // Each loop reads its count just before its entries, so the lists are read in the
            // order encode writes them: records, removed, spawned, discovered.
            for (int n = size(b); n > 0; n--) records.add(DragonRecord.read(b));
            List<UUID> removed = new ArrayList<>(), spawned = new ArrayList<>();
            for (int n = size(b); n > 0; n--) removed.add(b.m_130259_());
            for (int n = size(b); n > 0; n--) spawned.add(b.m_130259_());
            List<UUID> discovered = new ArrayList<>();
            for (int n = size(b); n > 0; n--) discovered.add(b.m_130259_());
            return new Update(reset, records, removed, spawned, discovered);
        }
    }

    public static void init() {
        CHANNEL.messageBuilder(Update.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Update::encode).decoder(Update::decode).consumerMainThread((u, ctx) -> {
                    receiver.accept(u);
                    ctx.get().setPacketHandled(true);
                }).add();
    }

    // Splits records and removals into packets of at most 256 entries each; only the first carries the reset flag
    public static void send(ServerPlayer player, boolean reset, Collection<DragonRecord> records,
                            Collection<UUID> removed, Set<UUID> spawned, Set<UUID> discovered) {
        List<DragonRecord> all = new ArrayList<>(records); List<UUID> gone = new ArrayList<>(removed);
        // The packet count is the larger of the two rounded-up batch counts, and at least one, so
        // a reset with nothing in it still reaches the client; 600 records and 10 removals give
        // max(3, 1) = 3 packets.
        int groups = Math.max(1, Math.max((all.size() + 255) / 256,
                (gone.size() + 255) / 256));
        for (int i = 0; i < groups; i++) {
            // Indexes are clamped to each list's size, so once a list runs out its later slices
            // are empty: with 10 removals, packet 1 takes removals 10..10, which is none.
            int ra = Math.min(i * 256, all.size()), rb = Math.min((i + 1) * 256, all.size());
            int da = Math.min(i * 256, gone.size()), db = Math.min((i + 1) * 256, gone.size());
            List<DragonRecord> sub = all.subList(ra, rb); List<UUID> rem = gone.subList(da, db);
            // spawned and discovered are cut down to the UUIDs of this packet's records, so an id
            // whose record is not in the collection is never sent.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Update(reset && i == 0, sub, rem,
                    sub.stream().map(DragonRecord::uuid).filter(spawned::contains).toList(),
                    sub.stream().map(DragonRecord::uuid).filter(discovered::contains).toList()));
        }
    }
}
