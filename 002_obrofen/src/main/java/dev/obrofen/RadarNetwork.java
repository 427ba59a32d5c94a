/*
 * Carries radar updates from server to client over one versioned SimpleChannel. On the server,
 * send splits a full change set into Update packets of at most 256 records and 256 removals each.
 * On the client, the decoded Update is handed on the main thread to whatever receiver is
 * installed. init has to run on both sides so that message index 0 is registered before anything
 * is sent, and both sides must report the same VERSION.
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

public final class RadarNetwork
{
    /**
     * Client and server each accept only this exact string, so a peer on a different protocol
     * version is rejected.
     */
    private static final String VERSION = "3";
    /**
     * Defaults to a no-op, so packets that arrive before a real consumer is assigned are
     * discarded.
     */
    public static Consumer<Update> receiver = update ->
    {
    };
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("obrofen", "radar"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals);

    public record Update(boolean reset, List<DragonRecord> records, List<UUID> removed, List<UUID> spawned, List<UUID> discovered)
    {
        /**
         * Writes the reset flag and then four lists, each preceded by its count. decode reads them
         * back in the same order: records, removed, spawned, discovered.
         */
        public static void encode(Update packet, FriendlyByteBuf buffer)
        {
            buffer.writeBoolean(packet.reset);
            buffer.m_130130_(packet.records.size());
            packet.records.forEach(record -> record.write(buffer));
            buffer.m_130130_(packet.removed.size());
            packet.removed.forEach(buffer::m_130077_);
            buffer.m_130130_(packet.spawned.size());
            packet.spawned.forEach(buffer::m_130077_);
            buffer.m_130130_(packet.discovered.size());
            packet.discovered.forEach(buffer::m_130077_);
        }

        private static int size(FriendlyByteBuf buffer)
        {
            int value = buffer.m_130242_();
            // Any count outside 0..256 stops decoding with an exception, so a corrupt length
            // cannot drive a huge allocation or loop. This 256 matches the batch size used by
            // send.
            if (value < 0 || value > 256) throw new IllegalArgumentException("Invalid radar batch");
            return value;
        }

        public static Update decode(FriendlyByteBuf buffer)
        {
            boolean reset = buffer.readBoolean();
            List<DragonRecord> records = new ArrayList<>();
            for (int amount = size(buffer); amount > 0; amount--) records.add(DragonRecord.read(buffer));
            List<UUID> removed = new ArrayList<>();
            List<UUID> spawned = new ArrayList<>();
            // removed must be read before spawned to match the write order in encode.
            for (int amount = size(buffer); amount > 0; amount--) removed.add(buffer.m_130259_());
            for (int amount = size(buffer); amount > 0; amount--) spawned.add(buffer.m_130259_());
            List<UUID> discovered = new ArrayList<>();
            for (int amount = size(buffer); amount > 0; amount--) discovered.add(buffer.m_130259_());
            return new Update(reset, records, removed, spawned, discovered);
        }
    }

    public static void init()
    {
        CHANNEL.messageBuilder(Update.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Update::encode)
                .decoder(Update::decode)
                .consumerMainThread((packet, context) ->
                {
                    receiver.accept(packet);
                    // Marks the packet handled after the receiver runs, including when the
                    // receiver is still the default no-op.
                    context.get().setPacketHandled(true);
                })
                .add();
    }

    // Splits the update into packets of at most 256 entries each, the limit the decoder accepts
    public static void send(ServerPlayer player, boolean reset, Collection<DragonRecord> records, Collection<UUID> removed, Set<UUID> spawned, Set<UUID> discovered)
    {
        // The collections are copied into lists so they can be cut into index ranges.
        var add = new ArrayList<>(records);
        var destroy = new ArrayList<>(removed);
        // The batch count is the larger of the two lists' ceiling(size / 256), and at least 1, so
        // even an empty reset still sends one packet. With 300 records and 10 removals this gives
        // 2 batches.
        int batches = Math.max(1, Math.max((add.size() + 255) / 256, (destroy.size() + 255) / 256));
        for (int i = 0; i < batches; i++)
        {
            // Clamping to the list sizes gives later batches empty ranges instead of out-of-range
            // indexes. In the example, batch 1 carries records 256 to 299 and no removals.
            int addStart = Math.min(i * 256, add.size());
            int addEnd = Math.min((i + 1) * 256, add.size());
            int destroyStart = Math.min(i * 256, destroy.size());
            int destroyEnd = Math.min((i + 1) * 256, destroy.size());
            var batch = add.subList(addStart, addEnd);
            // reset is set only on the first packet, so later packets add to it rather than
            // clearing again. Spawned and discovered ids are kept only when they belong to a
            // record in this batch, and ids without one are never sent.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new Update(reset && i == 0,
                            batch,
                            destroy.subList(destroyStart, destroyEnd),
                            batch.stream().map(DragonRecord::uuid).filter(spawned::contains).toList(),
                            batch.stream().map(DragonRecord::uuid).filter(discovered::contains).toList()));
        }
    }
}
